package com.veltavo.adtech.nielsen.dcr.module

/**
 * getFirstPartyId and getSession return null when nothing has been stored yet.
 */
internal interface NielsenSessionStore {

  fun setFirstPartyId(firstPartyId: NielsenFirstPartyId)

  fun setLastUsedMillis(lastUsedMillis: Long)

  fun saveSession(session: NielsenSession)

  fun getFirstPartyId(): NielsenFirstPartyId?

  fun getSession(): NielsenSession?
}
