package com.veltavo.adtech.nielsen.dcr.module

/**
 * firstPartyId and session are null when nothing has been stored yet.
 */
internal interface NielsenSessionStore {

  fun setFirstPartyId(firstPartyId: NielsenFirstPartyId)

  fun setLastUsedMillis(lastUsedMillis: Long)

  fun saveSession(session: NielsenSession)

  val firstPartyId: NielsenFirstPartyId?

  val session: NielsenSession?
}
