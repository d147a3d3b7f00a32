/*
 * Defines an action with no parameter and no return value that runs BcpNetworkVariable.executeTrim
 * on the component it is invoked on.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.lonworks.BNetworkVariable;
import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTrimAction
    extends BAction
{

    public Type getParameterType()
    {
        return null;
    }

    public BValue getParameterDefault()
    {
        return null;
    }

    public Type getReturnType()
    {
        return null;
    }
    
    public BTrimAction()
    {
    }

    /**
     * The parent is cast to BNetworkVariable, so invoking this action on any other component
     * throws ClassCastException. The result is always null.
     */
    public BValue invoke(BComponent parent, BValue arg) throws Exception
    {
    		BcpNetworkVariable.executeTrim((BNetworkVariable)parent);
        return null;
    }


     public Type getType() { return TYPE; }
     public static final Type TYPE = Sys.loadType(BTrimAction.class);

}
