/*
 * Writes diagnostic messages to logcat and, for ERR_LEVEL_LOW and above, appends them to a daily,
 * size-rotated text file under AppConfig.LOG_PATH. The open file and its writer are static state
 * kept between calls. FileLogListener is synchronized so that concurrent threads, and the date
 * formatters that are not thread-safe, never interleave. Files are named by date and a sequence
 * number: a new day restarts the search at sequence 1, and a file reaching 2000 KB moves writing
 * to the next number.
 */
package com.dalmeren.Service;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AsFileLog {

    /**
     * Sequence number of the file now open; getTodayErrorLog sets it, and rotation picks the next
     * file from it.
     */
    private static int m_iFileLogSEQ			                =-1;
    private static File m_objLogFile			                =null;
    private static FileWriter m_objTNTLogFile	                =null;
    /**
     * With yyy the year prints in full, so file names take the form TNT_MMddyyyy_N.log.
     */
    private static SimpleDateFormat m_objFileDateFormat			=new SimpleDateFormat("MMddyyy");
    private static SimpleDateFormat m_objLogDateFormat			=new SimpleDateFormat("MM/dd/yyy hh:mm:ss.S a");
    //======================================================================================================
    public static void ErrorFileLogListener(String sFunctionName,Exception expException,int iVerbose)
    {
        String sLogMessage="";
        // Builds "name : message"; a null exception leaves just "name : ", and a null message
        // falls back to AppConfig.ERROR.
        if(expException==null){
            sLogMessage    = sFunctionName+" : ";
        }else if(expException.getMessage()==null){
            sLogMessage    = sFunctionName+" : "+ AppConfig.ERROR;
        } else {
            sLogMessage    = sFunctionName+" : "+expException.getMessage();
        }
        FileLogListener(sLogMessage,iVerbose);
    }
    //======================================================================================================
    public static synchronized void FileLogListener(String sLogMessage,int iVerbose){
        try {
            Log.e("AsFileLog - ",sLogMessage);
            // Logcat always gets the message; a VLOW message stops here, before the file.
            if(iVerbose< AppConfig.ERR_LEVEL_LOW)
                return;
            if(AppConfig.LOG_PATH==null||AppConfig.LOG_PATH.equalsIgnoreCase(AppConfig.EMPTY_STRING))
                return;
            // Limit in KB, compared against the file length divided by 1024.
            int iMaxLogSize     =2000;
            if(m_objLogFile!=null){
                String sCurrentDate = m_objFileDateFormat.format(new Date());
                String sFileName    =m_objLogFile.getName();
                // A file from an earlier day is dropped here and replaced below by today's file,
                // found from sequence 1 upward.
                if(!sFileName.contains(sCurrentDate))
                    m_objLogFile	=null;
                else if(checkFileLogSize(m_objLogFile,iMaxLogSize)){
                    // Rotation starts the search one past the current sequence and skips any file
                    // that is already full.
                    m_objLogFile	=getTodayErrorLog(m_iFileLogSEQ+1,iMaxLogSize);
                    if(m_objTNTLogFile!=null)
                        m_objTNTLogFile.close();
                    m_objTNTLogFile	=new FileWriter(m_objLogFile,true);
                }
            }
            if(m_objLogFile==null){
                // First write of the process or of a new day; because the scan stops at the first
                // file that is not full, an existing partly filled file is appended to.
                m_objLogFile		=getTodayErrorLog(1,iMaxLogSize);
                if(m_objTNTLogFile!=null)
                    m_objTNTLogFile.close();
                m_objTNTLogFile		=new FileWriter(m_objLogFile,true);
            }
            if(m_objTNTLogFile!=null){
                m_objTNTLogFile.write(m_objLogDateFormat.format(new Date())+" : ERR_LEVEL = "+iVerbose+
                        " , "+sLogMessage+"\n");
                m_objTNTLogFile.flush();
            }
        } catch (Exception expException) {
            // Logging errors are printed but never rethrown, so a failed write cannot break the
            // caller.
            expException.printStackTrace();
        }
    }

    private static String getErrorLogFilePath(int iSequence){
        return AppConfig.LOG_PATH +"/TNT_"+ m_objFileDateFormat.format(new Date())+"_"+iSequence +".log";
    }

    private static boolean checkFileLogSize(File objLogFile,int iMaxSize){
        boolean bIsExceed		=false;
        if(objLogFile!=null){
            // Whole KB after truncation: 2,047,999 bytes gives 1999, not full, while 2,048,000
            // gives 2000, full.
            int iFileSize		= (int) (objLogFile.length() / 1024);
            if(iFileSize>=iMaxSize)
                bIsExceed		=true;
        }
        return bIsExceed;
    }

    private static File getTodayErrorLog(int iSequence,int iMaxSize){
        // Recurses one step per full file, e.g. if _1 and _2 are full it returns _3. A creation
        // failure is only printed, and the file is still returned so the caller's append-mode
        // FileWriter can create it.
        File objLogFile		    =new File(getErrorLogFilePath(iSequence));
        try {
            if(objLogFile.exists()){
                if(checkFileLogSize(objLogFile,iMaxSize)){
                    // full file: move on to the next sequence number
                    iSequence++;
                    return getTodayErrorLog(iSequence,iMaxSize);
                }
            } else
                objLogFile.createNewFile();
        } catch (Exception expException) {
            expException.printStackTrace();
        }
        m_iFileLogSEQ   =iSequence;
        return objLogFile;
    }
    //======================================================================================================
}
