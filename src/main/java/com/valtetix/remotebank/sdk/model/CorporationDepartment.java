/*
 * Mutable pair of strings, source and organizationId, reachable both as public fields and through
 * getters and setters that store values unchecked.
 */
package com.valtetix.remotebank.sdk.model;

public final class CorporationDepartment {

    public String source;
    public String organizationId;

    public String getOrganizationId() {
        return organizationId;
    }

    public String getSource() {
        return source;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
