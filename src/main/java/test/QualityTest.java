package test;

import com.welbeno.vpr.quality.VADUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

public class QualityTest {
	
	public static void testRemoveMut() throws Exception
	{
	  FileInputStream fis ;
	  File file  = new File("f:\\voice_check");
	  byte[] data;
	  for(File f : file.listFiles())
	  {
		   fis = new FileInputStream(f);
		   data = new byte[fis.available()];
		   fis.read(data);
		   fis.close();
		   System.out.println(f.getName());
		   byte[] dis = VADUtils.removeMuteVoice(data);
		   System.out.println(data.length + "    " + dis.length);
	  }
	}
	
	public static void main(String[] args) throws Exception {
		check();
	}
	public static void check() throws Exception
	{
		BufferedWriter bw = new BufferedWriter(new FileWriter("test_result.txt"));
		int success = 0;
		int fail = 0;
		FileInputStream fis ;
		File file  = new File("f:\\bad\\bad");
		byte[] data;
		for(File f : file.listFiles())
		{
			fis = new FileInputStream(f);
			data = new byte[fis.available()];
			fis.read(data);
			fis.close();
			System.out.print(f.getName());
			bw.write(f.getName());
			int c = VADUtils.checkWavData(data);
			
		    System.out.println("    "+c);
			bw.write("\n");
			bw.write(String.valueOf(c));
			bw.write("\n");
			
			// the expected result code is the three characters after the last '-' in the file name
			int p = f.getName().lastIndexOf("-");
			// With no '-' in the name, p is -1 and the first three characters are taken; with
			// fewer than three characters after the '-', those are taken and do not match.
			String hou = f.getName().substring(p+1,Math.min(p+4, f.getName().length()));
			System.out.println(hou);
		   // Matches only when c prints as exactly those characters, e.g. "200" equals 200 but
		   // "007" never equals 7.
		   if(hou.equals(c+""))
		   {
			   success++;
		   }
		   else
		   {
			  fail++;
		   }
			
		}
		bw.flush();
		bw.close();
		// With an empty folder both counts are 0 and the ratio prints NaN.
		System.out.println("成功率:" + success + "/("+success+"+"+fail+") ="  + success*1.0/(success+fail));
	}
}
