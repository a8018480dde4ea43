/*
 * Mutable holder for one ImgHistoryBean; the field starts null until assigned.
 */
package unnamed;

import com.lenovo.menu_assistant.bean.ImgHistoryBean;

public class ImgHistoryHolder {

    public ImgHistoryBean imgHistory;
}
