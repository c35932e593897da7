// Stand-in for the platform's form show parameter: here only the root page that a view belongs to.
package kd.bos.form;

public class FormShowParameter {
    private String rootPageId;

    public String getRootPageId() {
        return rootPageId;
    }

    public void setRootPageId(String rootPageId) {
        this.rootPageId = rootPageId;
    }
}
