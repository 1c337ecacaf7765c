/*
 * Opens the bkerror.xml asset and runs it through the standard SAX parser, with SaxHelper as the
 * handler. It then checks the first SaxBean the handler collected: its numeric code and its
 * English message.
 */
package tv.buka.roomSdk.net.international;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * bkerror.xml parsed the way GetMessageInternationalUtils.getErrorList parses it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaxHelperTest {

    @Test
    public void readsErrorCodeMessages() throws Exception {
        InputStream is = RuntimeEnvironment.getApplication().getAssets().open("bkerror.xml");
        SaxHelper helper = new SaxHelper();
        // SaxHelper fills its list while parse runs, so getPersons is only read after parse
        // returns.
        SAXParserFactory.newInstance().newSAXParser().parse(is, helper);
        List<SaxBean> list = helper.getPersons();
        // Beans keep document order, so index 0 is the first entry in the file.
        assertEquals(-100, list.get(0).getCodeId());
        assertEquals("This course is paid, please buy it first", list.get(0).getMessage().getEnglish());
    }
}
