/*
 * Declares nothing of its own; every behaviour comes from SectionFragment unchanged.
 */
package decora.app_standard;

public class SubcategoryFragment extends SectionFragment {
}
