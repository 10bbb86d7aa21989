package com.Talvilin.util;

import java.io.IOException;

/**
 * BufferOverflowException is thrown when there is not enough
 * space in memory for a buffer to hold all of the data that is
 * being read in from a stream.
 *
 */
public class BufferOverflowException extends IOException {
  
  /**
   * Constructs a BufferOverflowException with null as
   * its error detail message.
   */
  public BufferOverflowException(){
    // Being an IOException, it reaches any handler that already catches IOException around stream
    // reads.
    super();
  }

  /**
   * Constructs a BufferOverflowException with the specified detail message.
   *
   * @param msg  The detail message of the exception.
   */
  public BufferOverflowException(String msg){
    super(msg);
  }
}
