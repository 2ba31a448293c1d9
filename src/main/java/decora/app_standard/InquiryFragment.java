/*
 * Section fragment showing only its TITLE argument; opened for drawer type 6.
 */
package decora.app_standard;

public class InquiryFragment extends SectionFragment {
}
