/*
 * Callback contract for transforming a template with data and hearing node attach and detach.
 */
package unnamed;

public interface TreeListener {
  Template transform(Template template, TemplateData data);

  void onAttach(TreeNode node);

  void onDetach(TreeNode node);
}
