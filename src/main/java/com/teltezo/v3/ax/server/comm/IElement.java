package com.teltezo.v3.ax.server.comm;

/**
 * An interface for elements that can be used defined in
 * arrays that are converted to and from delimited strings. 
 * Examples of classes that use this include the ElementArray 
 * class and IElement implementations.
 */

public interface IElement {

    /**
     * Specifies converting the element to a delimited string.
     * @return Encoded string of IElement
     * @exception Exception if implementation fails
     */
    public String encodeToString() throws Exception;
    
    
    /**
     * Specifies converting a delimited string to an element
     * @param encoded Delimited string of the element
     * @return Decoded IElement implementation instance
     * @exception Exception if implementation fails
     */
    public IElement decodeFromString(String encoded) throws Exception;
    
    
    /**
     * Specifies a description of the element for a user
     * interface context.
     * @return A UI-specific description
     */
    public String toUiString();
}
