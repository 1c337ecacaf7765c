/*
 * Builds a list of SaxBean from ErrorId elements, each with a numeric id attribute and English and
 * Chinese child text. startElement creates a bean and records the current tag. characters fills a
 * MessageBean, and endElement appends the bean and clears the tag. The parser's callback order
 * drives the shared fields.
 */
package tv.buka.roomSdk.net.international;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//使用SAX生成器创建一个SAX解析这个XmlParserHandler类只要继承DefaultHandler类就行了。
public class SaxHelper extends DefaultHandler {
    private List<SaxBean> persons;
    private SaxBean person;
    private SaxBean.MessageBean messageBean;
    private String tagName = null;
    /**
     * The parity counter pairs the two language texts. With i=1, a new MessageBean is made and
     * English sets it, giving i=2. Chinese then fills the same bean, giving i=3, and the odd value
     * attaches it. Each element's text must arrive in one characters call, since every call
     * advances i.
     */
    private int i=1;
    //这里开始解析xml，当解析到文档开头的时候，实例化这个数组。
    @Override
    public void startDocument() throws SAXException {
        // A fresh list per document, so reusing the handler discards earlier results.
        persons = new ArrayList<SaxBean>();
        Log.i("SAX", "读取到文档头,开始解析xml");
    }


    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        //这里判断是否是节点的开头。如果是，则实例化一次。
        if (qName.equals("ErrorId")) {
            person = new SaxBean();
            // A missing or non-numeric id makes parseInt throw, which aborts the whole parse.
            person.setCodeId(Integer.parseInt(attributes.getValue("id")));
            Log.i("SAX", "开始处理person元素~");
        }
        tagName = qName;       //从这里获取每一个元素的开头，然后再在characters方法中获取值。
    }

    //这个方法解析各元素的值
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // tagName is null after any end tag, so whitespace between elements is ignored.
        if (tagName != null) {
            String data = new String(ch, start, length);
            if(i%2==1){
                messageBean=new SaxBean.MessageBean();
            }
            if(tagName.equals("English")||tagName.equals("Chinese")){
                if (tagName.equals("English")) {
                    messageBean.setEnglish(data);
                    i++;
                    Log.i("SAX", "处理English元素内容");
                } else if(tagName.equals("Chinese")){
                    messageBean.setChinese(data);
                    i++;
                    Log.i("SAX", "处理Chinese元素内容");
                }
            }
            if(messageBean!=null && person!=null && i%2==1){
                person.setMessage(messageBean);
            }

        }
    }

    //这里判断是一个节点的结束，如果是，则添加到数组中。
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("ErrorId")) {
            persons.add(person);
            person = null;
            Log.i("SAX", "处理person元素结束~");
        }
        // Cleared so text after a closing tag is not attributed to it.
        tagName = null;   //把元素名设空
    }

    //在这里可以做结束后的扫尾工作。
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        Log.i("SAX", "读取到文档尾,xml解析结束");
    }

    //返回的数组
    public List<SaxBean> getPersons() {
        return persons;
    }
}
