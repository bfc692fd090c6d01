/*
 * Wraps a list of page factories in a distinct type and holds it unchanged.
 */
package com.veltavo.tve.presentation

import com.veltavo.luna.templateengine.PageFactory

class PageFactoryList(val pageFactories: List<PageFactory>)
