/*
 * Lists the service identifiers as a frozen enum in which every int constant is paired with one
 * static instance built from it. The two make factories map an ordinal or a tag back to that
 * single shared instance. The ordinals are not contiguous: 0 to 16, then 25 to 30, then 32 to 39,
 * so 31 constants span the values 0 to 39. Code that treats these numbers as array indexes, or
 * loops from 0 to a count, will meet numbers that have no instance here.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumDatabaseServiceIdentifier
    extends BFrozenEnum
{
    /**
     * Each value is the ordinal given to the instance of the same name below, so a switch over
     * getOrdinal() can use these constants as case labels. Changing a number here also changes
     * what make(int) returns for the old number.
     */
    public static final int GET_SERVER_INFO = 0;
    public static final int AUTHENTICATE = 1;
    public static final int SET_SESSION_SETTINGS = 2;
    public static final int GET_DEVICE_STATE = 3;
    public static final int BACNET_GET_DEVICE_FIELDBUS_ADDRESS = 4;
    public static final int SEARCH = 5;
    public static final int GET_NODE_INFO = 6;
    public static final int READ_FILE = 7;
    public static final int WRITE_FILE = 8;
    public static final int DELETE_FILE_FOLDER = 9;
    public static final int MOVE_FILE_FOLDER = 10;
    public static final int MAKE_FOLDER = 11;
    public static final int LIST_FILES_FOLDERS = 12;
    public static final int ADD_OBJECT = 13;
    public static final int REMOVE_OBJECT = 14;
    public static final int GET_OBJECT_VALUE = 15;
    public static final int SET_OBJECT_VALUE = 16;
    /**
     * Numbering resumes at 25 after SET_OBJECT_VALUE at 16, so no constant in this type has an
     * ordinal from 17 to 24.
     */
    public static final int TUNNEL_NOTIFICATION = 25;
    public static final int REGISTER_LISTENER = 26;
    public static final int UNREGISTER_LISTENER = 27;
    public static final int BACNET_READ_PROPERTY_FROM_DATABASE = 28;
    public static final int GET_CHALLENGE = 29;
    public static final int AUTHENTICATE_DIGEST = 30;
    /**
     * 31 is skipped: AUTHENTICATE_DIGEST is 30 and GET_NETWORK_TREE is 32.
     */
    public static final int GET_NETWORK_TREE = 32;
    public static final int GET_DEVICE_STATE_SYNCHRONOUS = 33;
    public static final int GET_JOB_STATE = 34;
    public static final int RENAME_OBJECT_ELEMENTS = 35;
    public static final int CREATE_BCP_TUNNEL = 36;
    /**
     * Has its own ordinal, 37, distinct from GET_CHALLENGE at 29, so the two are separate values
     * in the range.
     */
    public static final int GET_CHALLENGE_TYPE_2 = 37;
    public static final int EXECUTE_ACTION = 38;
    public static final int GET_USER_INFO = 39;

    /**
     * Each instance is built once from its int constant and then shared, and the range that make
     * searches holds these instances. They are declared before TYPE, and Java runs static
     * initializers in textual order, so all of them exist by the time the type is loaded.
     */
    public static final BBcpEnumDatabaseServiceIdentifier getServerInfo = new BBcpEnumDatabaseServiceIdentifier(GET_SERVER_INFO);
    public static final BBcpEnumDatabaseServiceIdentifier authenticate = new BBcpEnumDatabaseServiceIdentifier(AUTHENTICATE);
    public static final BBcpEnumDatabaseServiceIdentifier setSessionSettings = new BBcpEnumDatabaseServiceIdentifier(SET_SESSION_SETTINGS);
    public static final BBcpEnumDatabaseServiceIdentifier getDeviceState = new BBcpEnumDatabaseServiceIdentifier(GET_DEVICE_STATE);
    public static final BBcpEnumDatabaseServiceIdentifier bacnetGetDeviceFieldbusAddress = new BBcpEnumDatabaseServiceIdentifier(BACNET_GET_DEVICE_FIELDBUS_ADDRESS);
    public static final BBcpEnumDatabaseServiceIdentifier search = new BBcpEnumDatabaseServiceIdentifier(SEARCH);
    public static final BBcpEnumDatabaseServiceIdentifier getNodeInfo = new BBcpEnumDatabaseServiceIdentifier(GET_NODE_INFO);
    public static final BBcpEnumDatabaseServiceIdentifier readFile = new BBcpEnumDatabaseServiceIdentifier(READ_FILE);
    public static final BBcpEnumDatabaseServiceIdentifier writeFile = new BBcpEnumDatabaseServiceIdentifier(WRITE_FILE);
    public static final BBcpEnumDatabaseServiceIdentifier deleteFileFolder = new BBcpEnumDatabaseServiceIdentifier(DELETE_FILE_FOLDER);
    public static final BBcpEnumDatabaseServiceIdentifier moveFileFolder = new BBcpEnumDatabaseServiceIdentifier(MOVE_FILE_FOLDER);
    public static final BBcpEnumDatabaseServiceIdentifier makeFolder = new BBcpEnumDatabaseServiceIdentifier(MAKE_FOLDER);
    public static final BBcpEnumDatabaseServiceIdentifier listFilesFolders = new BBcpEnumDatabaseServiceIdentifier(LIST_FILES_FOLDERS);
    public static final BBcpEnumDatabaseServiceIdentifier addObject = new BBcpEnumDatabaseServiceIdentifier(ADD_OBJECT);
    public static final BBcpEnumDatabaseServiceIdentifier removeObject = new BBcpEnumDatabaseServiceIdentifier(REMOVE_OBJECT);
    public static final BBcpEnumDatabaseServiceIdentifier getObjectValue = new BBcpEnumDatabaseServiceIdentifier(GET_OBJECT_VALUE);
    public static final BBcpEnumDatabaseServiceIdentifier setObjectValue = new BBcpEnumDatabaseServiceIdentifier(SET_OBJECT_VALUE);
    public static final BBcpEnumDatabaseServiceIdentifier tunnelNotification = new BBcpEnumDatabaseServiceIdentifier(TUNNEL_NOTIFICATION);
    public static final BBcpEnumDatabaseServiceIdentifier registerListener = new BBcpEnumDatabaseServiceIdentifier(REGISTER_LISTENER);
    public static final BBcpEnumDatabaseServiceIdentifier unregisterListener = new BBcpEnumDatabaseServiceIdentifier(UNREGISTER_LISTENER);
    public static final BBcpEnumDatabaseServiceIdentifier bacnetReadPropertyFromDatabase = new BBcpEnumDatabaseServiceIdentifier(BACNET_READ_PROPERTY_FROM_DATABASE);
    public static final BBcpEnumDatabaseServiceIdentifier getChallenge = new BBcpEnumDatabaseServiceIdentifier(GET_CHALLENGE);
    public static final BBcpEnumDatabaseServiceIdentifier authenticateDigest = new BBcpEnumDatabaseServiceIdentifier(AUTHENTICATE_DIGEST);
    public static final BBcpEnumDatabaseServiceIdentifier getNetworkTree = new BBcpEnumDatabaseServiceIdentifier(GET_NETWORK_TREE);
    public static final BBcpEnumDatabaseServiceIdentifier getDeviceStateSynchronous = new BBcpEnumDatabaseServiceIdentifier(GET_DEVICE_STATE_SYNCHRONOUS);
    public static final BBcpEnumDatabaseServiceIdentifier getJobState = new BBcpEnumDatabaseServiceIdentifier(GET_JOB_STATE);
    public static final BBcpEnumDatabaseServiceIdentifier renameObjectElements = new BBcpEnumDatabaseServiceIdentifier(RENAME_OBJECT_ELEMENTS);
    public static final BBcpEnumDatabaseServiceIdentifier createBcpTunnel = new BBcpEnumDatabaseServiceIdentifier(CREATE_BCP_TUNNEL);
    public static final BBcpEnumDatabaseServiceIdentifier getChallengeType2 = new BBcpEnumDatabaseServiceIdentifier(GET_CHALLENGE_TYPE_2);
    public static final BBcpEnumDatabaseServiceIdentifier executeAction = new BBcpEnumDatabaseServiceIdentifier(EXECUTE_ACTION);
    public static final BBcpEnumDatabaseServiceIdentifier getUserInfo = new BBcpEnumDatabaseServiceIdentifier(GET_USER_INFO);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Runs after every instance above has been created, because static fields initialize in the
   * order they appear.
   */
  public static final Type TYPE = Sys.loadType(BBcpEnumDatabaseServiceIdentifier.class);

  //////////////////////////////////////////////////////////////////
  // BFrozenEnum factories
  //////////////////////////////////////////////////////////////////

  public static final BBcpEnumDatabaseServiceIdentifier make(int ordinal)
  {
    // Every instance reaches the same range, and getServerInfo serves only as the way in. For
    // example, make(32) returns getNetworkTree, while 20 is a number with no instance in this
    // type.
    return (BBcpEnumDatabaseServiceIdentifier)getServerInfo.getRange().get(ordinal, false);
  }

  /**
   * Resolves a tag instead of a number over the same shared range, so it returns the same single
   * instance that the matching ordinal would.
   */
  public static final BBcpEnumDatabaseServiceIdentifier make(String tag)
  {
    return (BBcpEnumDatabaseServiceIdentifier)getServerInfo.getRange().get(tag);
  }

  /**
   * The constructor is private and the class is final, so the fields above are the only instances
   * and outside code must go through make.
   */
  private BBcpEnumDatabaseServiceIdentifier(int ordinal)
  {
    super(ordinal);
  }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
