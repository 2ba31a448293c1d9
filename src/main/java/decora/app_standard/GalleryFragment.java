/*
 * Section fragment showing only its TITLE argument; opened for drawer type 7.
 */
package decora.app_standard;

public class GalleryFragment extends SectionFragment {
}
