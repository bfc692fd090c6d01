/*
 * Exposes ItemToComponentMapper as a plain function value, itemMapper, used to convert collection
 * items.
 */
package com.veltavo.luna.templateengine

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.domain.models.RemoteNavBarItem

val itemMapper: (CollectionItem) -> RemoteNavBarItem = ItemToComponentMapper
