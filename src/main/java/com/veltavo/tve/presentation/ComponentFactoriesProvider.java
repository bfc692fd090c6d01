package com.veltavo.tve.presentation;

import com.veltavo.luna.templateengine.ComponentFactory;
import java.util.List;

/** Hands the app's component factories to the Luna template engine. */
public interface ComponentFactoriesProvider {
    List<ComponentFactory> getComponentFactories();
}
