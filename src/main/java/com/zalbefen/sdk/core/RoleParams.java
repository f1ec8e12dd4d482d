/*
 * Character data for UserBaseEx2.submitRoleData; the channel logs serverId as zoneId.
 */
package com.zalbefen.sdk.core;

public class RoleParams {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public long roleCreateTime;
    public int serverId;
    public String serverName;
}
