/*
 * Produces user-facing error text based on the stored language preference. It returns either the
 * server's own message or the English text from a list of parsed bkerror.xml entries. getErrorList
 * parses that asset with SaxHelper. getMessage only finds English text once BukaRoomSDK.errorList
 * holds entries.
 */
package tv.buka.roomSdk.net.international;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.util.SPUtil;

public class GetMessageInternationalUtils {
    /**
     * Parses the bundled asset in full and returns the list that SaxHelper built in startDocument.
     */
    public static List<SaxBean> getErrorList(Context context) throws Exception {
        InputStream is = context.getAssets().open("bkerror.xml");  //拿到xml文件
        SaxHelper ss = new SaxHelper();
        SAXParserFactory factory = SAXParserFactory.newInstance(); //取得SAXParserFactory实例[解析器生产工厂实例]
        SAXParser parser = factory.newSAXParser();  //从factory获取SAXParser实例。
        parser.parse(is, ss);     // 解析输入流 填充handler
        is.close();
        return ss.getPersons();
    }

    public static String getMessage(Context context, BaseResult baseResult){
        // Stays "unknow" when English is chosen and the list is empty, or no entry matches the
        // error code.
        String msg="unknow";
        //获得语言类型
        String languageType = (String) SPUtil.get(context,"language_type", "language_chinese");
        if(languageType.equals("language_chinese")){
            msg=baseResult.getErrormsg();
        }else if(languageType.equals("language_english")){
            List<SaxBean> errorList = BukaRoomSDK.errorList;
            if(errorList==null || errorList.size()==0){
                return msg;
            }
            for(SaxBean saxBean:errorList){
                // The loop does not stop at a match, so with duplicate codes the last entry wins.
                if(saxBean.getCodeId()==baseResult.getErrorcode()){
                    msg=saxBean.getMessage().getEnglish();
                }
            }
        }else {
            msg=baseResult.getErrormsg();
        }
        return msg;
    }
}
