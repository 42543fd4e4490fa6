/*
 * Each create call builds a new gateway, but every gateway made here gets the same static handoff
 * coordinator.
 */
package com.peltaria.lib_dji;

public final class DjiMediaGatewayFactory {
    private static final DjiGatewayHandoffCoordinator HANDOFF_COORDINATOR =
            new DjiGatewayHandoffCoordinator();

    private DjiMediaGatewayFactory() {
    }

    public static DjiMediaGateway create() {
        return new DjiMediaGatewayImpl(HANDOFF_COORDINATOR);
    }
}
