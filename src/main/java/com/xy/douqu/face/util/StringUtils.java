/*
 * Static string helpers for contact and phone data: normalizing and recognizing phone numbers,
 * building letter and keypad-digit sort keys for names, masking numbers, splitting delimited
 * lists, and small text, URL and random utilities. Many methods check input with isNull and return
 * null, false or the input unchanged for blank values, while the splitting helpers expect non-null
 * input. The string overload of getSortKeyToNumberAndFirstIndex reduces a space-separated name to
 * letter-only words and hands them to the array overload.
 */
package com.xy.douqu.face.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	/**
	 * Prefixes stripped by getPhoneNumberNo86; phoneFiled is the regex form of +86 because
	 * replaceFirst takes a pattern.
	 */
	private static final String phoneFiled86 = "+86";
	private static final String phoneFiled = "\\+86";
	private static final String phoneFiled12593 = "12593";
	private static final String phoneFiled17951 = "17951";
	private static final String phoneFiled12520 = "12520";
	
	/**
	 * Case-insensitive: true when the name starts with SIM or contains .SIM or SIM. anywhere, as
	 * in "com.sim.card" or "sim1". Null gives false.
	 */
	public static boolean isInSim(String accountNameTemp) {
		if (accountNameTemp != null) {
			accountNameTemp = accountNameTemp.toUpperCase();
			if (accountNameTemp.equals("SIM") || 
					(accountNameTemp.indexOf(".SIM") != -1) || 
					(accountNameTemp.indexOf(".SIM.") != -1) ||
					(accountNameTemp.indexOf("SIM.") != -1) ||
					accountNameTemp.startsWith("SIM")) {
						return true;
		}}
		return false;
	}

	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return 
	 */
	public static boolean isNull(String str) {
		// Whitespace-only strings count as empty because of trim().
		if (str == null || str.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 获取去掉+86等前缀的号码
	 * @param phoneNumber
	 * @return
	 */
	public static String getPhoneNumberNo86(String phoneNumber) {
		// After spaces, dashes and parentheses are removed, drops a leading +86. A leading 17951,
		// 12593 or 12520 is dropped only when the cleaned number is longer than 10 characters. So
		// "17951 138-0000-0000" becomes "13800000000", while "12593" alone stays as it is.
		if (!isNull(phoneNumber)) {
			phoneNumber = phoneNumber.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
			if (phoneNumber.startsWith(phoneFiled86)) {
				phoneNumber = phoneNumber.replaceFirst(phoneFiled, "");
			} else if (phoneNumber.startsWith(phoneFiled17951) && phoneNumber.length() > 10) {
				phoneNumber = phoneNumber.replaceFirst(phoneFiled17951, "");
			} else if (phoneNumber.startsWith(phoneFiled12593) && phoneNumber.length() > 10) {
				phoneNumber = phoneNumber.replaceFirst(phoneFiled12593, "");
			} else if (phoneNumber.startsWith(phoneFiled12520) && phoneNumber.length() > 10) {
				phoneNumber = phoneNumber.replaceFirst(phoneFiled12520, "");
			}
		}
		return phoneNumber;
	}
	
	/**
	 * 判断是否是手机号码
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoeNumber(String phoneNumber) {
		boolean isTrue = false;
		if (!isNull(phoneNumber)) {
			// Matches exactly 11 digits starting with 13x, 15x other than 154, or 180 and 185 to
			// 189. The number is not normalized first, so "+8613800000000" fails.
			String regExp = "^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";
			Pattern p = Pattern.compile(regExp);   
			Matcher m = p.matcher(phoneNumber);   
			if (m.find()) {
				isTrue = true;
			}
		}
		return isTrue;
	}
	
	/**
	 * 判断是否是数字
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isNumber(String phoneNumber) {
		boolean isTrue = false;
		if (!isNull(phoneNumber)) {
			// The input is normalized first, so "+86 138-0000" counts as a number. Input that
			// normalizes to an empty string, such as "()", also matches [0-9]*.
			phoneNumber = getPhoneNumberNo86(phoneNumber);
			Pattern pattern = Pattern.compile("[0-9]*"); 
			Matcher isNum = pattern.matcher(phoneNumber);
			if (!isNum.matches()) {
				isTrue = false;
			} else {
				isTrue = true;
			}
		}
		return isTrue;
	}
	
	/**
	 * 根据字符串数组求出对应的排序码和首字母
	 * @param strArray
	 * @return Object[0]为int[] 的各字符串起始位置，Object[1]为String 的全部字母数字码，Object[2]为String 的首字母数字码
	 */
	public static Object[] getSortKeyToNumberAndFirstIndex(String[] strArray) {   
		// Maps each letter to its phone keypad digit (abc=2 up to wxyz=9). sortKey[i] is the
		// running character position where string i starts, counted over all characters;
		// non-letters advance the position but add no digit. For {"li","ming"} the result is
		// sortKey {0,2}, full key "546464" and first-letter key "56".
		if (strArray == null) {
			return null;
		}
		int[] sortKey = new int[strArray.length];
		String sortKeyStr = "";
		String firstIndexKey = "";
		int index = 0;
		for (int i=0,length=strArray.length; i<length; i++) {
			String str = strArray[i];
			str = str.toLowerCase();
			
			int len = str.length();
			for (int j=0; j<len; j++) {
				char c = str.charAt(j);
				
				// An empty string never enters this loop, so its sortKey entry stays 0 and it adds
				// nothing to either key. A first character that is not a letter likewise adds no
				// first-letter digit.
				if (j == 0) {
					sortKey[i] = index;
				}
				switch (c) {
				case 'a':
				case 'b':
				case 'c':
					if (j == 0) {
						firstIndexKey +="2";
					}
					sortKeyStr +="2";
					break;
				case 'd':
				case 'e':
				case 'f':
					if (j == 0) {
						firstIndexKey +="3";
					}
					sortKeyStr +="3";
					break;
				case 'g':
				case 'h':
				case 'i':
					if (j == 0) {
						firstIndexKey +="4";
					}
					sortKeyStr +="4";
					break;
				case 'j':
				case 'k':
				case 'l':
					if (j == 0) {
						firstIndexKey +="5";
					}
					sortKeyStr +="5";
					break;
				case 'm':
				case 'n':
				case 'o':
					if (j == 0) {
						firstIndexKey +="6";
					}
					sortKeyStr +="6";
					break;
				case 'p':
				case 'q':
				case 'r':
				case 's':
					if (j == 0) {
						firstIndexKey +="7";
					}
					sortKeyStr +="7";
					break;
				case 't':
				case 'u':
				case 'v':
					if (j == 0) {
						firstIndexKey +="8";
					}
					sortKeyStr +="8";
					break;
				case 'w':
				case 'x':
				case 'y':
				case 'z':
					if (j == 0) {
						firstIndexKey +="9";
					}
					sortKeyStr +="9";
					break;
				default:
					break;
				}
				index++;
			}
		}
		return new Object[] {sortKey,sortKeyStr,firstIndexKey};
	}

	 
	/**
	 * 根据str字符串得到首字母和全部字母
	 * @param sortKey
	 * @return String[0]为各词首字母,String[1]为全部字母
	 */
	
		public static String[] getSortKeyArray(String sortKey) {   
			if(!isNull(sortKey)){
				// Triple spaces are removed before splitting on single spaces, and only letters
				// a-z are kept. A word counts toward the initials only if its first character is a
				// letter, so "Li Ming" gives {"lm", "liming"}.
				sortKey = sortKey.replace("   ", "");
				String str2List[] =  sortKey.split(" ");
				int len = str2List.length;
				String[] sortKeyArray = {"",""};
				
				for(int i =0;i<len;i++){
					String str = str2List[i];
					str = str.toLowerCase();
					
					int len1 = str.length();
					for(int j=0;j<len1;j++){
						char c = str.charAt(j);
						if(c>='a'&&c<='z'){
							if(j == 0){
								sortKeyArray[0] += c;
							}
							sortKeyArray[1] += c;
						}
						
					}
				}
				return sortKeyArray;
			}
			return null;
	}

	/**
	 * 去掉URL编码的特殊符号，%2B还原为+
	 * @param phoneNumber
	 * @return
	 */
	public static String noUrlSpecialCode(String phoneNumber){
		if(!isNull(phoneNumber)){
			// Only upper-case escapes are handled. %2B becomes +, the other listed escapes are
			// deleted rather than decoded, and any other text is left in place.
			phoneNumber  = phoneNumber.replace("%2B", "+").replace("%20", "").replace("%2F", "")
									.replace("%3F", "").replace("%25", "").replace("%23", "")
									.replace("%26", "").replace("%3D", "");
		}
		return phoneNumber;
	}
	
	public static Object[] getSortKeyToNumberAndFirstIndex(String nameList){
		// Keeps only words whose first character is a letter, reduces them to their letters a-z,
		// and passes them to the array overload, so "Li 3D Ming" becomes {"li","ming"}. Returns
		// null for blank input or when no word qualifies.
		if(!isNull(nameList)){
			nameList = nameList.replace("   ", "");
			String str2List[] =  nameList.split(" ");
			int len = str2List.length;
			StringBuffer sbList = new StringBuffer();
			for(int i =0;i<len;i++){
				String str = str2List[i];
				str = str.toLowerCase();
				StringBuffer sbtempBuffer=null;
				int len1 = str.length();
				for(int j=0;j<len1;j++){						
					char c = str.charAt(j);
					if(c>='a'&&c<='z'){
						if(j==0){
							sbtempBuffer=new StringBuffer();
						}else{
							if(sbtempBuffer==null){
								sbtempBuffer=null;
								break;
							}
						}
						sbtempBuffer.append(c);
					}
					
				}
				if(sbtempBuffer!=null){
					sbList.append(" ").append(sbtempBuffer.toString());
				}
					
			}
			
			int lens = sbList.length();
			if(lens>0){
				// Drops the space added before the first word, so the split yields no leading
				// empty entry.
				sbList.deleteCharAt(0);
				String strs[] = sbList.toString().split(" ");
				
				return StringUtils.getSortKeyToNumberAndFirstIndex(strs);
			}else{
				return null;
			}
			
		}
		return null;
	}
	/**
	 * 	根据ids字符串得到单个的id数值
	 * 	例如：21 3 4 5 6 得到数组
	 * @param recipentIds
	 * @return
	 */
	public static String[] getAllRecipentIds(String recipentIds){
		// Splits on single spaces, so two spaces in a row give an empty id.
		return recipentIds.split(" ");
	}
	
	
	public static String[] getAllPhoneNumberArray(String address){
			return address.split(";");
		}
	public static List<String> getAllPhoneNumberList(String address){
		// Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
		return Arrays.asList(address.split(";"));
	}
	/**
	 * 去空格
	 * @param oldStr
	 * @return
	 */
	public static String replaceBlank(String oldStr){
		
		if(StringUtils.isNull(oldStr))
			return null;
		// Removes all whitespace; blank input returns null rather than an empty string.
		return oldStr.replaceAll("\\s*", "");
	}
	/**
	 * 判断字符串编码
	 * @param str
	 * @return
	 */
	public static String getEncoding(String str) {  
		// Returns the first of GB2312, ISO-8859-1, UTF-8 and GBK that round-trips the string
		// unchanged, and GBK when none does; plain ASCII therefore reports GB2312. Exceptions are
		// swallowed, so a null string also ends at GBK.
		String encode = "GB2312";    
		try {     
			if (str.equals(new String(str.getBytes(encode), encode))) {     
				return encode;   
			}    
		} catch (Exception exception) {    
		}    
		encode = "ISO-8859-1";    
		try {  
			if (str.equals(new String(str.getBytes(encode), encode))) {    
				return encode;
			}    
		} catch (Exception exception1) {   
		}   
		encode = "UTF-8"; 
		try {  
			if (str.equals(new String(str.getBytes(encode), encode))) {   
				return encode; 
			}    
		} catch (Exception exception2) {   
		}    
		encode = "GBK";   
		try {   
			if (str.equals(new String(str.getBytes(encode), encode))) {    
				return encode;   
			}    
		} catch (Exception exception3) {   
		}    
		return encode;
	}
	public static  int randomOne(){
		// The ceiling of a value in [0,10) exceeds 5 exactly when the value does, so 1 and -1 come
		// out with about equal odds.
		double random = Math.random()*10;
        double d =  Math.ceil(random);
        if(d>5)
        	return 1;
        else 
        	return -1;
	}
	
	public static int randomInt(){
		// Returns a value from 0 to 2999.
		double random = Math.random()*3000;
        return (int)random;
	}
	
	/**
	 * 判断是否为字母
	 * @param str
	 * @return
	 */
	public static boolean isLetter(String str){
		boolean isTrue = false;
		if (!isNull(str)) {
			// matches() requires the whole string to be letters A-Z or a-z; blank input gives
			// false.
			Pattern pattern = Pattern.compile("^[a-zA-Z]*"); 
			Matcher isLetter = pattern.matcher(str);
			if (!isLetter.matches()) {
				isTrue = false;
			} else {
				isTrue = true;
			}
		}
		return isTrue;
	}
	/**
	 * 获取md5字符串
	 * @param url
	 * @return
	 */
	public static String getMD5FromUrl(String url){
		String str = "";
		if(!StringUtils.isNull(url)){
			int lastIndex = url.lastIndexOf('/');
			String fileName = url.substring(lastIndex+1);
			int dotIndex =  fileName.lastIndexOf(".");
			// 没有扩展名时取整个文件名
			str = dotIndex == -1 ? fileName : fileName.substring(0, dotIndex);
		}
			
			return str;
	}
	
	   public static int getStrHashCode(String msg){
		   int h=0;
		   int len = msg.length();
	       for (int i = 0; i < len; i++) {
	    	   // Uses the same base-31 polynomial as String.hashCode, with int overflow wrapping;
	    	   // for example "ab" gives 97*31+98 = 3105.
	    	   h = h *31 + msg.charAt(i);
	           if (h > Integer.MAX_VALUE)
	               h -= Integer.MIN_VALUE;
	        }
	        return h;
	    }
	   
	   /**
		 * 得到所有url在List中
		 * @param url
		 * @return
		 */
		public static List<String> getAllUrlList(String url){
		// Splits on the literal two-character separator **.
		return Arrays.asList(url.split("\\*\\*"));
		}
	
	public static String getErrorInfo(Throwable throwable) {  
	       Writer writer = new StringWriter();  
	       PrintWriter pw = new PrintWriter(writer);  
	       // printStackTrace writes into the StringWriter and close flushes it, so the returned
	       // text holds the full trace, including causes.
	       throwable.printStackTrace(pw);  
	       pw.close();  
	       return writer.toString();
	}
	
	public static String getUriPathId(String uriPath){
		if(uriPath != null){
			int index = uriPath.lastIndexOf("/");
			if(index != -1){
				return uriPath.substring(index+1);
			}
		}
		return null;
	}
	    
	    
	    //汉字标点符号转为英文标点符号
	    public static String ChineseToEnglish(String txt) {  
	        
	        String[] ChineseInterpunction = { "“", "”", "‘", "’",// 引号  
	  
	                "。", "，", "；", "：", "？", "！", "……", "—", "～", "（", "）",  
	  
	                "《", "》" };  
	  
	        String[] EnglishInterpunction = { "\"", "\"", "'", "'",// 引号  
	  
	                ".", ",", ";", ":", "?", "!", "…", "-", "~", "(", ")", "<",  
	  
	                ">" };  
	  
	        // The two arrays are paired by index and must keep the same length and order; the
	        // two-character ellipsis becomes a single … character.
	        for (int j = 0,len=ChineseInterpunction.length; j < len; j++) {  
	            txt = txt.replace(ChineseInterpunction[j], EnglishInterpunction[j]);
	        }  
	        return txt;  
	    } 
	    
	    /**
	     * 隐藏号码中间数据
	     * @param org
	     * @return
	     */
	    public static String getCodeNumber(String org){
	    	String code="";
	    	if(!StringUtils.isNull(org)){
				// Numbers of 11 or more characters keep the first and last three, so "13812345678"
				// becomes "138*****678". Numbers of 4 to 10 characters keep only the last three
				// behind six stars, and shorter or blank input gives six stars.
				if(org.length()>=11){
	    	    	String front=org.substring(0, 3);
	    	    	String end=org.substring(org.length()-3, org.length());
	    	    	code=front+"*****"+end;
				}else if(org.length()>3){
	    	    	String end=org.substring(org.length()-3, org.length());
	    	    	code="******"+end;
				}else{
					code="******";
				}
				
			}else{
				code="******";
			}
	    	return code;
	    }
}
