package com.veltavo.videoplayer.common.plugin.ads.ssai

/**
 * The ad-tech side of the player view that the SSAI plugin drives. Its members are the ad-tech
 * SDK's; the player only hands the delegate on (see [AdTechPluginContainer]).
 */
interface AdTechAdsPlugin
