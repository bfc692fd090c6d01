package com.veltavo.luna.domain.models

/**
 * One choice of a picker: the value it stands for and the title shown for it.
 */
data class DomainPickerItem(
    val id: String,
    val title: String,
    val value: String
)
