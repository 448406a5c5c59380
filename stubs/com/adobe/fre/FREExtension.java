/*
 * Stand-in for the AIR runtime's extension interface (com.adobe.fre), which no registry serves:
 * AIR loads an extension by this initializer, calls initialize() and asks it for contexts.
 */
package com.adobe.fre;

public interface FREExtension {
    FREContext createContext(String contextType);

    void dispose();

    void initialize();
}
