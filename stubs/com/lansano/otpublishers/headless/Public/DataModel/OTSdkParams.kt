// Stand-in for the OneTrust headless SDK's optional start parameters (not served).
package com.lansano.otpublishers.headless.Public.DataModel

class OTSdkParams
