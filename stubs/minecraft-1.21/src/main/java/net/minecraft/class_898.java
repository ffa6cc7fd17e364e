// Stand-in for Minecraft 1.21: net.minecraft.class_898 (EntityRenderDispatcher).
package net.minecraft;

public final class class_898 {
    private final class_897<class_1297> renderer = new class_897<>();

    public boolean method_3950(class_1297 entity, class_4604 frustum, double x, double y, double z) {
        return true;
    }

    /**
     * WorldRenderer's entity pass: each other player is drawn (with its name tag) when
     * method_3950 lets it.
     */
    void renderEntities(class_638 world, class_746 self) {
        class_4604 frustum = new class_4604();
        for (class_1657 player : world.players()) {
            if (player == self) {
                continue;
            }
            String name = player.method_7334().name();
            if (method_3950(player, frustum, 0, 0, 0)) {
                System.out.println("[world] " + name + " drawn " + renderer.updateRenderState(player).formatted());
            } else {
                System.out.println("[world] " + name + " hidden");
            }
        }
    }
}
