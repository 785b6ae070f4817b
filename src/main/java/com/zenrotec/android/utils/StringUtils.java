/*
 * Text helpers for reading streams, stripping "@" markers, spelling integers as Indonesian words,
 * decoding %XX escapes, parsing with a fallback, literal splitting and replacing, and thousands
 * grouping. fastSplit underlies split, which replaceAll and replaceLast build on, and terbilang
 * calls replaceAll to fix its wording.
 */
package com.zenrotec.android.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StringUtils 
{

    /**
     * Two-character markers that clearVerse deletes, one pass per marker in this order.
     */
    private static final String[] angka = {"@0", "@1", "@2", "@3", "@4", "@5", "@6", "@7", "@8", "@9", "@^", "@@"};

    /**
     * Reads with the platform default charset and appends "\n" after every line, so "a\r\nb"
     * becomes "a\nb\n". The stream is closed in every case; on IOException the text read so far is
     * returned.
     */
    public static String convertStreamToString(java.io.InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }
        } catch (IOException e){
            e.printStackTrace();
        }
        finally {
            try{
                is.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    
	public static List<String> convertStringArrayToList(String[] s)
	{
		List<String> l = new ArrayList<String>();
		for(String ss:s)
		{
			l.add(ss);
		}
		
		return l;
	}

	public static String clearVerse(String s){
		String line = s;
		
		
		for(int index=0; index < angka.length; index++){
			int bnychar = angka[index].length();
			int mulai = 0;
			String temp = "";
			while(true){
				int posisi = line.indexOf(angka[index], mulai);
				if(posisi == -1){
					temp = temp + line.substring(mulai);
					break;
				}
				temp = temp + line.substring(mulai, posisi); 
				
				
				mulai = posisi + bnychar;
			}
			line = temp;
		}
		return line;
	}
	
	/**
	 * Spells a non-negative int group by group (milyar, juta, ribu, then hundreds, tens and
	 * units), spelling each group count by recursion. Zero gives "nol". Example: 2105 gives "Dua
	 * Ribu Seratus Lima".
	 */
	public static String terbilang(int bilangan)
    {
      if (bilangan < 0 || bilangan > Integer.MAX_VALUE) // validasi
        return bilangan + ""; //jika ingin dikembalikan nilai ini apabila bilangan tidak diantara 0 - 2147483647

      String[] kata = new String[] 
    		  { "", "Satu", "Dua", "Tiga", "Empat", "Lima", "Enam", "Tujuh", "Delapan", "Sembilan", 
    		    "Sepuluh", "Sebelas", "Dua Belas", "Tiga Belas", "Empat Belas", "Lima Belas", "Enam Belas", "Tujuh Belas", "Delapan Belas", "Sembilan Belas" };

      String[] puluhan = new String[] { "", "Sepuluh", "Dua Puluh", "Tiga Puluh", "Empat Puluh", "Lima Puluh", "Enam Puluh", "Tujuh Puluh", "Delapan Puluh", "Sembilan Puluh" };

      int milyar = (int)Math.floor(bilangan / 1000000000);
      bilangan %= 1000000000;

      int juta = (int)Math.floor(bilangan / 1000000);
      bilangan %= 1000000;

      int ribu = (int)Math.floor(bilangan / 1000);
      bilangan %= 1000;

      int ratusan = (int)Math.floor(bilangan / 100);
      bilangan %= 100;

      int satuan = (int)Math.floor(bilangan / 10);
      bilangan %= 10;

      StringBuilder st = new StringBuilder();
      if (milyar != 0) st.append(terbilang(milyar) + " Milyar ");
      if (juta != 0) st.append(terbilang(juta) + " Juta ");
      // "Satu Ribu" is said "Seribu" only for one thousand, not inside 21000 or 101000.
      if (ribu != 0) st.append(ribu == 1 ? "Seribu " : terbilang(ribu) + " Ribu ");
      if (ratusan != 0) st.append(terbilang(ratusan) + " Ratus");

      if (satuan != 0 || bilangan != 0)
      {
        // The Milyar, Juta and Ribu groups already end in a space.
        st.append(st.toString().endsWith("Ratus") ? " " : "");
        // Below 20 the tens and units digits index kata directly: 1 and 5 give kata[15], "Lima
        // Belas". From 20 up, 45 gives "Empat Puluh Lima".
        if (satuan < 2)
          st.append(kata[satuan * 10 + bilangan]);
        else
        {
          st.append(puluhan[satuan]);
          if (bilangan != 0)
          {
            st.append(" ");
            st.append(kata[bilangan]);
          }
        }
      }
      if (st.toString().isEmpty()) st.append("nol");
      String nows = st.toString().trim();
      // Turns "Satu Ratus" into "Seratus", so 100 reads "Seratus".
      nows = StringUtils.replaceAll(nows, "Satu Ratus", "Seratus");
      return nows;
    }
	
	
	 /**
     * Decodes %XX escapes in place, starting at mark and covering size characters.
     */
    public static void decode (StringBuffer sbuf, int mark, int size) throws Exception
    {
        // Each escape shrinks the buffer by two, so size drops by two more while mark moves one
        // past the decoded character. Example: "a%41b" becomes "aAb". Every escape becomes its own
        // char, so "%C3%A9" yields two chars.
        while (size > 0)
        {
            char c = sbuf.charAt (mark);
            if (c == '%')
            {
                if (size < 3)
                    throw new Exception ("invalid encoded character found!");

                int digit1 = Character.digit (sbuf.charAt (mark + 1), 16);
                int digit2 = Character.digit (sbuf.charAt (mark + 2), 16);

                /* Error Handle */
                if (digit1 == -1 || digit2 == -1)
                    throw new Exception ("invalid encoded character found! ");

                c = (char) ((digit1 << 4) | digit2);
                sbuf.setCharAt (mark, c);
                sbuf.delete (mark + 1, mark + 3);

                size -= 2;
            }
            size--;
            mark++;
        }
    }
    public static String decode (String hexString)
            throws Exception
        {
            if (hexString == null)
                return null;

            if (hexString.indexOf ('%') < 0)
                return hexString;

            StringBuffer sbuf = new StringBuffer (hexString);
            decode (sbuf, 0, sbuf.length ());

            return sbuf.toString ();
        }

	/**
	 * Integer.parseInt throws NumberFormatException for null too, so a null value returns the
	 * default.
	 */
	public static synchronized int ensureInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch(NumberFormatException e) {
			return defaultValue;
		}
	}
	
	public static synchronized double ensureDouble(String value, double defaultValue) {
		try {
			return Double.parseDouble(value);
		} catch(NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		if(str1 == null && str2 == null) {
			return true;
		} else if(str1 != null && str2 != null) {
			return str1.toLowerCase().equals(str2.toLowerCase());
		}
		
		return false;
		
	}
	
	public static String[] split(String original, String separator) {
		List<String> nodes = fastSplit(original, separator);
		return nodes.toArray(new String[nodes.size()]);
	}
	
	/**
	 * Splits on the literal delimiter, not a regex, and keeps empty fields: "a,,b," gives "a", "",
	 * "b", "". With no delimiter found the whole text is the one element.
	 */
	public static final List<String> fastSplit(
			  String text,
			  String delimiter) {
			  List<String> result = new ArrayList<String>();
			  int delimiterLength = delimiter.length();
			  int offset = 0;
			  for (;;) {
			    int delimiterAt = text.indexOf(delimiter, offset);
			    if (delimiterAt == -1) break;
			    result.add(text.substring(offset, delimiterAt));
			    offset = delimiterAt + delimiterLength;
			}
			result.add(text.substring(offset));
			return result;
			}
	

    public static String formatThousandSeparator(int nambah){
        // The sign is put back in front, so it is never counted as a digit.
        String num = String.valueOf(Math.abs((long) nambah));
        String baru = "";
        // Peels three digits at a time from the right, so 1234567 becomes "1.234.567".
        while (num.length() > 0) {
            if (num.length() > 3) {
                baru = "." + num.substring(num.length() - 3) + baru;
                num = num.substring(0, num.length() - 3);
            } else {
                baru = num + baru;
                num = "";
            }
        }
        return (nambah < 0 ? "-" : "") + baru;
    }

    /**
     * lang "2" groups with commas, any other value with dots. num is grouped as plain characters
     * from the right; null or empty gives "0".
     */
    public static String formatThousandSeparator(String num, String lang){
        if(num == null || num.equals("")){
            return "0";
        }
        String thousandSeparator = "";
        if(lang.equals("2")){
            thousandSeparator = ",";
        }else{
            thousandSeparator = ".";
        }
        String baru = "";
        while (num.length() > 0) {
            if (num.length() > 3) {
                baru = thousandSeparator + num.substring(num.length() - 3) + baru;
                num = num.substring(0, num.length() - 3);
            } else {
                baru = num + baru;
                num = "";
            }
        }
        return baru;
    }

    /**
     * Joins the pieces from split with the replacement, so every literal match changes, even at
     * either end: replacing "a" with "X" in "aba" gives "XbX".
     */
    public static String replaceAll(String original,
                                       String find,
                                       String replacement) {
      StringBuffer output = new StringBuffer();
      String [] splitedArray = split(original, find);
      for (int i = 0; i < splitedArray.length; i++) {
        output.append(splitedArray[i]);
        if (i != splitedArray.length - 1) {
          output.append(replacement);
        }
      }
      return output.toString();
    }

    /**
     * Puts the replacement only between the last two pieces and find back between the others, so
     * only the last match changes; with no match there is one piece and the text returns as is.
     */
    public static String replaceLast(String original,
                                       String find,
                                       String replacement) {
      StringBuffer output = new StringBuffer();
      String [] splitedArray = split(original, find);
      for (int i = 0; i < splitedArray.length; i++) {
        output.append(splitedArray[i]);
        if (i == splitedArray.length - 2) {
            output.append(replacement);
        } else if (i != splitedArray.length - 1) {
            output.append(find);
        }
      }
      return output.toString();
    }

	/**
	 * Splits at the first pattern character and trims both halves; without it, the second element
	 * stays null.
	 */
	public static synchronized String[] split2Strings(String source, char pattern) {
		String attribs[] = new String[2];
		int idx;
		if ((idx = source.indexOf(pattern)) != -1) {
			attribs[0] = source.substring(0, idx).trim();
			attribs[1] = source.substring(idx + 1).trim();
		} else {
			attribs[0] = source.trim();
		}
		return attribs;
	}



}
