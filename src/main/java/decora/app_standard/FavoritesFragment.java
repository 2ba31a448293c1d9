/*
 * Section fragment showing only its TITLE argument; drawer type 3, property 5.
 */
package decora.app_standard;

public class FavoritesFragment extends SectionFragment {
}
