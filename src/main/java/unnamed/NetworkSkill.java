package unnamed;

/**
 * Marks a skill whose answer needs the cloud service; MainControl.handleAsrResult answers it with
 * the random answer instead, as the network type decides.
 */
public class NetworkSkill extends BaseSkill {
}
