/*
 * Stand-in for the AIR runtime's native function interface (com.adobe.fre), which no registry
 * serves: ActionScript calls a context's functions by name.
 */
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
