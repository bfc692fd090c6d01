package com.veltavo.luna.data.models

/**
 * Content a link or collection item can point at: a channel, show, video, page, link or taxonomy
 * node.
 */
interface ChannelModel
