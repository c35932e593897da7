// Stand-in for the platform's form view.
package kd.bos.form;

import java.util.List;

public interface IFormView {

    String getPageId();

    void executeClientCommand(String command, Object... args);

    <T> T getControl(String key);

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    void sendFormAction(IFormView view);

    List<Object> getActionResult();
}
