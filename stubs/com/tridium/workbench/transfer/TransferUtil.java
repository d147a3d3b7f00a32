/* Stand-in for Niagara's com.tridium.workbench.transfer.TransferUtil. */
package com.tridium.workbench.transfer;

public class TransferUtil
{

}
