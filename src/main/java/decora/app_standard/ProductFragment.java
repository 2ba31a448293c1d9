/*
 * Adds no members or overrides, so it works exactly as SectionFragment does.
 */
package decora.app_standard;

public class ProductFragment extends SectionFragment {
}
