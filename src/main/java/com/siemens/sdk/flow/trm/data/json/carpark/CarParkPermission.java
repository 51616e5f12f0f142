/*
 * Holds one car park permission: which car park and user it covers, an invitation reference, its
 * time window, a usage status and an available-operations value. Instances sort by permissionFrom,
 * earliest first, with permissionTill and every other field ignored.
 */
package com.siemens.sdk.flow.trm.data.json.carpark;

import java.util.Date;

/**
 * Car park permission element.
 */
public class CarParkPermission implements Comparable {
    private Integer carparkRef;
    private Integer id;
    private Date permissionFrom;
    private Date permissionTill;
    /**
     * Primitive int, unlike the other references here, so it reads 0 rather than null when never
     * set.
     */
    private int invitationRef;
    private Integer userRef;
    private Integer usageStatus;
    private Integer availableOperations;

    public Integer getCarparkRef() {
        return carparkRef;
    }

    public void setCarparkRef(Integer carparkRef) {
        this.carparkRef = carparkRef;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getPermissionFrom() {
        return permissionFrom;
    }

    public void setPermissionFrom(Date permissionFrom) {
        this.permissionFrom = permissionFrom;
    }

    public Date getPermissionTill() {
        return permissionTill;
    }

    public void setPermissionTill(Date permissionTill) {
        this.permissionTill = permissionTill;
    }

    public int getInvitationRef() {
        return invitationRef;
    }

    public void setInvitationRef(int invitationRef) {
        this.invitationRef = invitationRef;
    }

    public Integer getUserRef() {
        return userRef;
    }

    public void setUserRef(Integer userRef) {
        this.userRef = userRef;
    }

    public Integer getUsageStatus() {
        return usageStatus;
    }

    public void setUsageStatus(Integer usageStatus) {
        this.usageStatus = usageStatus;
    }

    public Integer getAvailableOperations() {
        return availableOperations;
    }

    public void setAvailableOperations(Integer availableOperations) {
        this.availableOperations = availableOperations;
    }


    @Override
    public int compareTo(Object object) {
        // Raw Comparable forces this cast; an argument that is not a CarParkPermission throws
        // ClassCastException.
        CarParkPermission permission = (CarParkPermission) object;
        // Uses after and before so that equal instants fall through to 0; a from of 08:00 against
        // 09:00 the same day returns -1. A null permissionFrom on either side throws
        // NullPointerException.
        if (this.permissionFrom.after(permission.permissionFrom)) {
            return 1;
        } else if (this.permissionFrom.before(permission.permissionFrom)) {
            return -1;
        } else {
            return 0;
        }
    }
}
