/*
 * Binds the generic feature base to the ComponentModel marker type.
 */
package com.veltavo.luna.templateengine

import com.veltavo.luna.features.BaseFeature

class ComponentFeature : BaseFeature<ComponentModel>()
