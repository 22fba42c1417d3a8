package learn.longjiang.hearttoheart.toparticle.bean;

/**
 * One channel row of table channel: id ("<id>!_!true"), name, orderId, selected (1 = shown).
 */
public class ChannelItem {
    private String id;
    private String name;
    private int orderId;
    private int selected;

    public ChannelItem(String id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
