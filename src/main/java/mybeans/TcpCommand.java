/*
 * Holds one text command as a lower-cased command ID plus an ordered list of CommItem parameter
 * blocks, and converts it to and from the wire form "id p1&p2\r\n". setCommand parses a received
 * line into commID and items, while addItem, removeItem and findItem edit the list one ID at a
 * time. getCommand, getHttpCommand and getDispCommand join the items' own output back into a line.
 * Item values come back raw, decoded to text with the charset in strEnc, or parsed as numbers that
 * fall back to 0. Static helpers hex-encode byte arrays and split a string step by step with a
 * Pointer cursor.
 */
package mybeans;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Vector;

/**
 *
 * 通用命令组件,提供了功能齐全的命令类
 * <br>
 *  所有的TCP传输中使用的文本命令均使用这种格式
 * 每条命令由命令块ID和多个参数块组成;每行命令以回车换行结尾;
 * 命令块ID与第一个参数块之间由空格分隔;参数块之间由&符号分隔
 * 示例:  ab cd ef&ff\r\n为一条标准命令
 * 所有参数块中的空格均是有效空格,但参数块中的等号、&符号等特殊字符则是禁止
 * 使用的,这些字符应使用编码函数对整个输入字符串进行转换后,使用解码函数转回,
 * 格式参见setCommand()和getCommand()说明
 * @see mybeans.TcpCommand#getCommand()
 * @see mybeans.TcpCommand#setCommand(java.lang.String)
 * @see mybeans.TcpTransmit
 * @see mybeans.LogEdit
 */
public class TcpCommand
{
    /**
     * Lower-cased whenever set through setCommand or setCommID; with items present but an empty
     * ID, getCommand emits a line that begins with a space.
     */
    private String commID = "";
    /**
     * Insertion order is the order in which getCommand and its siblings write the parameter
     * blocks; addItem moves a replaced ID to the end.
     */
    private Vector items = new Vector();  //items中都是CommItem对象
    /**
     * Charset used to turn item bytes into text, and text into bytes, in getTrueItemValue(String)
     * and the length-limited getters; an unsupported name makes those methods fall back to the
     * platform default charset.
     */
    private String strEnc = "GBK";  //字符编码

    /**
     * 默认构造函数;默认不设置初始命令
     *
     */
    public TcpCommand()
    {
    }

    /**
     * 自动调用setCommand()函数设置初始命令;
     * 默认编码为GBK
     * @see mybeans.TcpCommand#setCommand(java.lang.String)
     * @param strCommand String 待写入的初始命令,如传空串则不进行写入
     */
    public TcpCommand(String strCommand)
    {
        setCommand(strCommand);
    }

    /**
     * 自动调用setCommand()函数设置初始命令;
     * 设置适当的编码,默认编码为GBK
     * @see mybeans.TcpCommand#setCommand(java.lang.String)
     * @see mybeans.TcpCommand#SetEncode(java.lang.String)
     * @param strCommand String 待写入的初始命令,如传空串则不进行写入
     * @param strEnc String 字符串编码
     */
    public TcpCommand(String strCommand, String strEnc)
    {
        // The charset is stored before parsing, though setCommand itself never reads it.
        this.strEnc = strEnc;
        setCommand(strCommand);
    }

    /**
     * 设置字符编码
     * @param strEnc String
     */
    public void SetEncode(String strEnc)
    {
        this.strEnc = strEnc;
    }

    /**
     * 删除所有参数块
     *
     */
    protected void finalize()
    {
        items.clear();
    }

    /**
     * 清空当前命令为一条新命令,清空其命令块ID和参数块;
     * 不改变目前所使用的字符编码
     *
     */
    public void Clear()
    {
       commID = "";
       items.clear();
    }

    /**
     * 返回当前对象的深度拷贝
     * @return TcpCommand
     */
    public TcpCommand newCopy()
    {
        // The copy keeps strEnc. Items are copied with CommItem.newCopy().
        TcpCommand newcomm = new TcpCommand();

        newcomm.commID = commID;
        newcomm.strEnc = strEnc;

        for( int ii = 0; ii < items.size(); ii++ )
        {
            newcomm.items.add(  ((CommItem)items.get(ii)).newCopy() );
        }

        return newcomm;
    }

    /**
     * 以正确的格式构造一条按目前的命令块ID和参数块的命令
     * @return String 以正确格式返回的命令字符串,含命令块、参数块间空格和分隔符&  和命令结尾回车换行
     */
    public String getCommand()
    {
        // With no items the line is just the ID plus CRLF, with no trailing space, so commID "ab"
        // gives "ab\r\n".
        if(items.size() == 0)
            return (commID + "\r\n");

        String strCommand = commID + " ";
        String strResult = "";
        // Each block is whatever CommItem.getItemResult() returns, and '&' goes only between
        // blocks; ID "ab" with results "x=1" and "y=2" gives "ab x=1&y=2\r\n".
        for (int ii = 0; ii < items.size(); ii++)
        {

            strResult = ( (CommItem) items.get(ii))
                    .getItemResult();

            if (ii == 0)
            {
                strCommand = strCommand + strResult;
            }
            else
            {
                strCommand = strCommand + "&" + strResult;
            }
        }
        strCommand = strCommand + "\r\n";

        return strCommand;
    }

    /**
     * 以正确的格式构造一条按目前的命令块ID和参数块的Http命令;
     * 与基本命令的区别是本命令以command=<commID>开头
     * @see mybeans.TcpCommand#getCommand()
     * @return String 以Http格式返回的命令字符串.
     */
    public String getHttpCommand()
    {
        // The ID becomes the first key=value pair, so ID "ab" with results "x=1" and "y=2" gives
        // "command=ab&x=1&y=2\r\n".
        if (items.size() == 0) return ( "command=" + commID + "\r\n");

        String strCommand = "";
        String strResult = "";
        for (int ii = 0; ii < items.size(); ii++)
        {

            strResult = ( (CommItem) items.get(ii))
                    .getItemResult();

            if (ii == 0)
                strCommand = strCommand + strResult;
            else
                strCommand = strCommand + "&" + strResult;
        }
        // If the joined results are only whitespace, for example a single item whose result is
        // empty, no '&' follows the ID.
        if (strCommand.trim().compareTo("") == 0)
            return ( "command=" + commID + "\r\n");
        else
            return ("command=" + commID + "&" + strCommand + "\r\n");
    }

    /**
     * 构造一条直接显示的命令字符串;
     * 该函数返回直接显示的命令字符串,而非编码后的字符串;
     * @see mybeans.TcpCommand#getCommand()
     * @see mybeans.CommItem#getDispItemResult()
     * @return String 返回的命令字符串
     */
    public String getDispCommand()
    {
        // Unlike getCommand, no CRLF is appended in either branch, and blocks come from
        // getDispItemResult(), so the text is for showing rather than sending.
        if (items.size() == 0)
            return commID;

        String strCommand = commID + " ";
        String strResult = "";
        for (int ii = 0; ii < items.size(); ii++)
        {

            strResult = ( (CommItem) items.get(ii)).
                        getDispItemResult();

            if (ii == 0)
            {
                strCommand = strCommand + strResult;
            }
            else
            {
                strCommand = strCommand + "&" + strResult;
            }
        }
        return strCommand;
    }

    /**
     * 将接收到的用做命令分析;
     * 此函数首先将目前的命令块ID和参数块清空,然后将最新的命令标准化,正确的分析出命令
     * 块ID与参数块部分并去掉首尾多余的空格,然后进行逐个参数块的分析;
     * 空的参数块将自动跳过
     *
     * @param strCommand String
     */
    public void setCommand(String strCommand)
    {
        String strParam = "";  //所有参数之和
        // Only items is cleared up front; commID is overwritten in each branch below.
        items.clear();

        // A null argument throws here; trim() removes surrounding spaces and line breaks, so
        // spaces can only survive inside the text.
        strCommand = strCommand.trim();
        int len = strCommand.length();
        if(len >= 2)
        {
            if(strCommand.charAt(len - 2) == '\r' && strCommand.charAt(len - 1) == '\n')
                strCommand = strCommand.substring(0, len - 2);  //去掉命令结尾的换行符
        }

        // The first space separates the ID from the parameters, and later spaces stay in the
        // parameter text; "AB cd ef&ff" gives commID "ab" and parameter text "cd ef&ff".
        int pos = strCommand.indexOf(' ');  //查找空格
        if(pos < 0)  //不存在空格,没有参数
        {
            commID = strCommand.toLowerCase();
            strParam = "";
        }
        else if(pos == 0)  //只有参数
        {
            commID = "";
            if(strCommand.length() > 1)
                strParam = strCommand.substring(1);
            else
                strParam = "";
        }
        else  //正常格式
        {
            commID = strCommand.substring(0,pos).toLowerCase();
            if(strCommand.length() > pos + 1)
            {
               strParam =strCommand.substring(pos + 1); 
            }
            else
            {
                strParam = "";
            }
        }

        //解析参数部分
        pos = -1;
        // Splits on '&' one block at a time; an '&' at position 0, as from "&&", is skipped
        // without adding an item, so empty blocks never become CommItems. Continuing the example,
        // "cd ef&ff" yields items "cd ef" then "ff".
        while(true)
        {
            pos = strParam.indexOf('&');  //&符号分隔参数项
            if( pos < 0 )  //最后一个参数
            {
                // The last block is added only if non-empty, so a trailing '&' adds nothing.
                if(strParam.compareTo("") != 0)
                    items.add(new CommItem(strParam));
                return;
            }
            if(pos > 0)
                items.add( new CommItem(strParam.substring( 0, pos )) );

            if(strCommand.length() > pos + 1)
                strParam = strParam.substring(pos + 1);
            else
                return;
        }
    }

    /**
     * 返回strSrc中从下标指定pos开始的以sepStr分隔的字,并且自动
     * 调整其解析指针,便于查找下一个字.可以代替StringTokenizer
     * 用于需要分析一次的情况之用,通过参数Pointer startPos标识当前的开始位置
     * 与解析程度,调用后startPos包括新的分析进度,为-1时表示已结束.当
     * 要重新分析时,将Pointer的值传入0即可.
     * @param strSrc String 被分析的字符串
     * @param startPos Pointer Integer类型的指针
     * @param sepStr String 分隔字符串
     * @return String本次分析的字符串内容
     */
    public static String getNextSepParam(String strSrc, Pointer startPos, String sepStr)
    {
         String rc = "";

         // The cursor is the Integer held in startPos.refObj; a negative value means an earlier
         // call already consumed the rest, so further calls return "".
         Integer spos = (Integer) startPos.refObj;
         if(spos.intValue() < 0) return "";
         // With "a,b" and ",": from 0 it returns "a" and moves the cursor to 2; from 2 no
         // separator is found, so it returns "b" and sets -1. With "a," the second call returns ""
         // and sets -1.
         int findpos = strSrc.indexOf(sepStr,spos.intValue());
         if(findpos == -1)
         {
             if( strSrc.length() > spos.intValue())
                 rc = strSrc.substring(spos.intValue());
             startPos.refObj = new Integer(-1);
         }
         else
         {
             rc = strSrc.substring(spos.intValue(),findpos);
             // The cursor jumps past the whole separator, so separators longer than one character
             // work.
             startPos.refObj = new Integer(findpos + sepStr.length());
         }
         return rc;
    }
    /**
     * 将字节数组以规定格式编码成短文本;
     * 每个字节转换为两位大写十六进制字符,如0x01编码为'01',0xff编码为'FF'等;
     * @see mybeans.TcpCommand#deCode(java.lang.String)
     */
    public static String enCode(byte[] bsrc)
    {
        String dest = "";
        String str;
        int num;

        if(bsrc == null) return "";
        for(int ii = 0; ii < bsrc.length; ii++)
        {
            byte bb = bsrc[ii];

            // Maps the signed byte into 0..255: -1 gives 128 + 127 = 255 ("FF") and -128 gives 128
            // + 0 = 128 ("80").
            if(bb >= 0)
                num = bb;
            else
                num = 128 + ((bb & 127));

            str = Integer.toHexString(num);  //普通16进制数int型
            // toHexString gives one digit below 16, so 10 becomes "a", then "0a", then "0A".
            if(str.length() < 2) str = "0" + str;   //填0补齐
            dest = dest + str.toUpperCase();
        }

        return dest;
    }

    /**
     * 将编码数据转换成字节数组,与enCode相反
     * @see mybeans.TcpCommand#enCode(byte[])
     * @param src String 
     * @return byte[]
     */
    public static byte[] deCode(String src)
    {
        // A null argument throws; fewer than two characters yields an empty array.
        if(src.length() < 2) return (new byte[0]);
        // An odd-length string loses its last character because the loop reads only complete
        // pairs, so "ABC" gives one byte.
        byte[] dest = new byte[src.length() / 2];
        Arrays.fill(dest,(byte)0);

        int index = 0;
        String str;
        byte rb;
        for(int ii = 0; ii < src.length() - 1; ii++,ii++)
        {
            // The '#' prefix makes Integer.decode read the pair as hex, so "FF" gives 255, which
            // the cast turns into byte -1; a non-hex pair throws NumberFormatException.
            str = '#' + src.substring(ii,ii+2);
            rb = (byte)((Integer.decode(str)).intValue());
            dest[index++] = rb;
        }

        return dest;
    }

    /**
     * 向目前命令链表中加入一个参数块;
     * 发现新的编码与已保存的编码相同,则放弃已存储的此编码
     * @param item CommItem
     */
    public void addItem( CommItem item )
    {
        // A null item, empty ID or empty parameter is dropped without any signal to the caller.
        if(item == null) return;
        if(item.getItemID().compareTo("") == 0) return;
        if(item.getItemParam().compareTo("") == 0) return;

        // An item with the same ID is removed and the new one appended, so that ID moves to the
        // end of the output order.
        CommItem olditem = findItem(item.getItemID());
        if(olditem != null)
            removeItem(olditem);

        items.add(item);
    }

    /**
     * 将指定的CommItem对象从链表中删去;无此对象或对象为空则不做处理
     * @param item CommItem
     */
    public void removeItem(CommItem item)
    {
        if(item == null) return;

        items.remove(item);
    }

    /**
     * 将指定ID的CommItem对象从链表中删去,对象ID自动转换成小写后比较
     * @see mybeans.TcpCommand#removeItem(mybeans.CommItem)
     * @param itemID String
     */
    public void removeItem(String itemID)
    {
        removeItem(findItem(itemID));
    }

    /**
     * 返回id匹配的项或空对象,返回项在列表中已经存在;id必须相同,可忽略大小写;非批量查找时使用
     * @param itemID String
     * @return CommItem
     */
    public CommItem findItem(String itemID)
    {
        CommItem item = null;

        // Only the argument is trimmed and lower-cased; stored IDs are compared exactly as
        // getItemID() returns them, and the first match wins. A null argument throws.
        itemID = itemID.trim().toLowerCase();

        for(int ii = 0; ii < items.size(); ii++)
        {
            item = (CommItem)(items.get(ii));
            if(item.getItemID().compareTo(itemID) == 0)
                return item;
        }

        return null;
    }

    /**
     * 将查找到的CommItem对象的值返回,注意返回的是字符串,并且是经过编码后的;找不到项或错误则返回空串,参数块不转换
     * @see mybeans.TcpCommand#getTrueItemValue(java.lang.String)
     * @see mybeans.TcpCommand#getTrueItemValue(java.lang.String, int)
     * @param itemID String
     * @return String
     */
    public String getItemValue(String itemID)
    {
        CommItem item = null;

        item = findItem(itemID);

        if(item == null) return "";

        // Returns the parameter as stored, without decoding; getTrueItemValue gives the text form.
        return item.getItemParam();
    }

    /**
     * 将查找到的项值转换成字符串后返回;转换用的是构造时选择的编码(如GBK)
     * @see mybeans.TcpCommand#getTrueItemValue(java.lang.String, java.lang.String)
     * @see mybeans.TcpCommand#getTrueItemValue(java.lang.String, int)
     * @param itemID String
     * @return String
     */
    public String getTrueItemValue(String itemID)
    {
        CommItem item = null;
        String rc = "";

        item = findItem(itemID);
        if(item == null) return "";

        try
        {
            rc = new String(item.getTrueParam(),strEnc);
        }
        catch (UnsupportedEncodingException ex)
        {
            rc = new String(item.getTrueParam());  //采用默认的方式转换
        }

        // Leading and trailing spaces of the decoded value are lost here.
        return rc.trim();
    }

    /**
     * 将查找到的项值根据指定编码转换成字符串后返回;转换用的编码为enc
     * @see mybeans.TcpCommand#getTrueItemValue(java.lang.String,int)
     * @param itemID String
     * @param enc String
     * @return String
     */
    public String getTrueItemValue(String itemID, String enc)
    {
        CommItem item = null;
        String rc = "";

        item = findItem(itemID);
        if(item == null) return "";

        try
        {
            rc = new String(item.getTrueParam(), enc);
        }
        catch (UnsupportedEncodingException ex)
        {
            // Unlike the one-argument form, an unsupported charset yields "" instead of falling
            // back to the default.
            rc = "";  //编码不支持时返回空串
        }

        return rc.trim();
    }

    /**
     * 将查找到的项直接用Integer.valueOf()函数解析返回为整数,如字符错误将返回0
     * @param itemID String
     * @return int
     */
    public int getIntItemValue(String itemID)
    {
        String value = getItemValue(itemID);
        int rc;
        try
        {
            // A missing item gives "" and also lands in the catch, so 0 can mean absent, malformed
            // or a real zero.
            rc = Integer.valueOf(value).intValue();
        }
        catch (NumberFormatException ex)
        {
            rc = 0;
        }

        return rc;
    }

    /**
     * 将查找到的项直接用Float.valueOf函数解析返回为浮点数,如字符错误将返回0
     * @param itemID String
     * @return float
     */
    public float getFloatItemValue(String itemID)
    {
        String value = getItemValue(itemID);
        float rc;
        try
        {
            // As with the integer getter, absent and unparsable values both come back as 0.
            rc = Float.valueOf(value).floatValue();
        }
        catch (NumberFormatException ex)
        {
            rc = 0;
        }

        return rc;
    }

    /**
     * 将查找到的项直接用Byte.valueOf()函数解析返回为字节,如字符错误将返回0
     * @param itemID String
     * @return byte
     */
    public byte getByteItemValue(String itemID)
    {
        String value = getItemValue(itemID);
        byte rc;

        try
        {
            // Values outside -128..127, such as "200", also throw NumberFormatException and give
            // 0.
            rc = Byte.valueOf(value).byteValue();
            
        }
        catch (NumberFormatException ex)
        {
            rc = 0;
        }

        return rc;
    }


    /**
     * 将查找到的项值转换成字符串后返回,只返回前len字节的值,主要用于返回固定长度的字符串
     * @see mybeans.TcpCommand#getItemValue(java.lang.String)
     * @see mybeans.TcpCommand#getTrueItemValue(java.lang.String, int)
     * @param itemID String 项ID
     * @param len int 输出的长度;如此值超过字符串实际长度,按实际长度输出
     * @return String
     */
    public String getItemValue(String itemID, int len)
    {
        String rc = "";
        // len counts bytes in strEnc, and those bytes are then decoded with strEnc. A negative len
        // makes the String constructor throw.
        byte[] value = getBytes(getItemValue(itemID), strEnc);
        // Value "abcdef" with len 4 gives "abcd"; with len 10 the whole value is returned.
        if(value.length > len)
        {
            try
            {
                rc = new String(value, 0 , len, strEnc);
            }
            catch (UnsupportedEncodingException ex)
            {
                rc = new String(value, 0,len);  //采用默认方式转换
            }

            return rc;
        }
        else
        {
            try
            {
                rc = new String(value, strEnc);
            }
            catch (UnsupportedEncodingException ex)
            {
                rc = new String(value);  //采用默认方式转换
            }

            return rc;
        }
    }

    /**
     * 将查找到的项值转换成字符串后返回,只返回前len字节的值,主要用于返回固定长度的字符串
     * @see   mybeans.TcpCommand#getTrueItemValue(java.lang.String)
     * @see   mybeans.TcpCommand#getItemValue(java.lang.String,int)
     * @param itemID String  项ID
     * @param len int 输出的长度;如此值超过字符串实际长度,按实际长度输出
     * @return String
     */
    public String getTrueItemValue(String itemID, int len)
    {
        String rc = "";

        // Decodes the item with strEnc, trims it, re-encodes it to strEnc bytes and keeps the
        // first len bytes, so len counts bytes, not characters; a negative len throws.
        byte[] value = getBytes(getTrueItemValue(itemID), strEnc);
        if(value.length > len)
        {
            try
            {
                rc = new String(value, 0 , len, strEnc);
            }
            catch (UnsupportedEncodingException ex)
            {
                rc = new String(value, 0,len);  //采用默认方式转换
            }

            return rc;
        }
        else
        {
            try
            {
                rc = new String(value,strEnc);
            }
            catch (UnsupportedEncodingException ex)
            {
                rc = new String(value);  //采用默认方式转换
            }
            return rc;
        }
    }

    /**
     * Encodes str with enc, or with the platform default charset if enc is unsupported.
     */
    static byte[] getBytes(String str, String enc)
    {
        try
        {
            return str.getBytes(enc);
        }
        catch (UnsupportedEncodingException ex)
        {
            return str.getBytes();  //采用默认方式转换
        }
    }

    /**
     * 返回此命令的命令ID
     *
     * @return String
     */
    public String getCommID()
    {
      return commID;
    }

    /**
     * 设置此命令的命令ID
     *
     * @param commID String
     */
    public void setCommID(String commID)
    {
      // Lower-cased to match what setCommand stores; null throws.
      this.commID = commID.toLowerCase();
    }
}
