package com.teltezo.v3.ax.server.comm;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.baja.util.Array;

/**
 * ElementArray is an array of elements that can be encoded to and
 * decoded from a form-feed separated string.
 *  
 */
public class ElementArray 
{
  public int size() { return getElems().length;  }
  public IElement get( int i ) { return getElems()[i];  }
  public IElement[] getElems() { return this.elems; }
  
  /**
   * Encodes all elements into one string, separated by form feeds.
   */
  public String encodeToString() throws Exception 
  {
    StringBuffer strBuff = new StringBuffer();
    for(int i=0; i<this.elems.length; i++) 
    {
      // The separator goes only between elements. An empty array encodes to an empty string.
      if(i>0) 
      {
        strBuff.append("\f");
      }
      strBuff.append( this.elems[i].encodeToString() );
    }
    return strBuff.toString();
  }

  /**
   * Decodes a form-feed separated string into elements of the given class,
   * using that class's decodeFromString(String) method.
   */
  static public IElement[] decodeFromString( String str, Class elemClass ) throws Exception 
  {
    // StringTokenizer skips empty tokens. Elements that encode to an empty string are lost on
    // decode, so a round trip can shrink the array.
    StringTokenizer stoken = new StringTokenizer(str, "\f");
    Array elemArray = new Array(elemClass);
    Method decodeFromString = elemClass.getMethod("decodeFromString", new Class[] {String.class} );
    while( stoken.hasMoreTokens() )
    {
      String token = stoken.nextToken();
      // elemClass needs a public no-arg constructor and a public decodeFromString(String). A fresh
      // instance decodes each token.
      elemArray.add( decodeFromString.invoke(elemClass.newInstance(), new Object[] { token } ) );
    }
    // The cast holds only if elemClass implements IElement.
    return (IElement[])elemArray.trim();
  }

  public ElementArray( IElement[] elems )
  {
    // The array is kept as given, not copied. A null array makes size and get throw.
    this.elems = elems;
  }

  private IElement[] elems;
}
