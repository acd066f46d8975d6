/*
 * Copies an input stream to an output stream one byte at a time on its own thread once start() is
 * called. Any exception ends the copy and is logged through JDebug.
 */
package jet.util;

import guitools.toolkit.JDebug;

import java.io.InputStream;
import java.io.OutputStream;

/** 一个处理流重新定向的通道，把输入流转向输出流，这个东西是异步动作的。
 * 使用构造器直接赋值进行转向设定后，直接调用start()进行转向的执行。
 */

public class StreamPipe extends Thread
{
    InputStream  aInStream  = null;
    OutputStream aOutStream = null;

    public StreamPipe( InputStream iStr, OutputStream oStr )
    {
        aOutStream = oStr;
        aInStream  = iStr;
    }

    public void run()
    {
        try
        {
            int i;

            while( true )
            {
                // The loop stops at end of stream, and neither stream is flushed or closed here.
                if( (i=aInStream.read()) != -1 )
                    aOutStream.write( i );
                else
                    break;
            }

        }
        catch( Exception e )
        {
            JDebug.WARNING(e);
        }
    }

}
