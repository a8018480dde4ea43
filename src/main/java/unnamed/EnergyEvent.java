package unnamed;

/**
 * Event (EventBus) posted after energy was paid for an answer: the balance left and the kind of
 * use (1 chat, 3 history chat, ...).
 */
public class EnergyEvent {
    public final int energy;
    public final int type;

    public EnergyEvent(int energy, int type) {
        this.energy = energy;
        this.type = type;
    }
}
