/*
 * Holds one purchase order's details as thirteen String fields per instance, the same set
 * GyooPayModel keeps in static fields. Every setter returns this, so an order can be built in one
 * chained expression such as new GyooCpOrderInfo().setCpOrderId(id).setItemId(sku). Fields never
 * set stay null, and no setter checks or trims its value.
 */
package com.galtedor.gamesdk.entity.info;

public class GyooCpOrderInfo {
    private String cpOrderId;
    private String ext;
    private String itemId;
    private String itemName;
    private String notifyUrl;
    private String payCode;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * User id; GyooPayModel fills its own copy of this value from the user_id key.
     */
    private String uid;
    private String vipLevel;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * Unlike GyooPayModel, no "google" default is applied here, so an unset pay code is returned
     * as null.
     */
    public String getPayCode() {
        return payCode;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Levels are kept as text, so comparing two levels compares strings, where "10" sorts before
     * "9".
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUid() {
        return uid;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * Setters return this rather than void; changing that return type breaks chained construction.
     */
    public GyooCpOrderInfo setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public GyooCpOrderInfo setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public GyooCpOrderInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public GyooCpOrderInfo setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public GyooCpOrderInfo setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public GyooCpOrderInfo setPayCode(String payCode) {
        this.payCode = payCode;
        return this;
    }

    public GyooCpOrderInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public GyooCpOrderInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public GyooCpOrderInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public GyooCpOrderInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public GyooCpOrderInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public GyooCpOrderInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public GyooCpOrderInfo setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }
}
