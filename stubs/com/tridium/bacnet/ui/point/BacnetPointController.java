/* Stand-in for Niagara's com.tridium.bacnet.ui.point.BacnetPointController. */
package com.tridium.bacnet.ui.point;

public class BacnetPointController
{

}
