package com.ralletor.afw.util;

/**
 * Marker interface for objects that should be immutable. Extend (or implement) this interface
 * when the class/object should be constructed once and never have its properties changed.
 * 
 * Any object that uses this interface must validate that the state hasn't changed when its
 * mutator methods are called. In addition, the clone method should be overridden and throw an
 * UnsupportedOperationException.
 * 
 * Usually the class that implements this will be marked final as well.
 */
public interface ImmutableObject
{

}
