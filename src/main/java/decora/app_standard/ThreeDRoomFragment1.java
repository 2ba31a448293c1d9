/*
 * An empty subclass: screens using it get SectionFragment's behaviour unchanged.
 */
package decora.app_standard;

public class ThreeDRoomFragment1 extends SectionFragment {
}
