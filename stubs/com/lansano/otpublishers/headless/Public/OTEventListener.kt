// Stand-in for the OneTrust headless SDK's UI event listener (not served); the stand-in has no UI, so it raises no events.
package com.lansano.otpublishers.headless.Public

abstract class OTEventListener
