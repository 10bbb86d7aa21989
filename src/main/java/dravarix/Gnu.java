package dravarix;

public class Gnu {

  public Gnu() {
    init();
  }

  public void init() {
    try {
      // Runs gnuplot on Gnuplot.gnu in the working directory and blocks until it exits; failures
      // are only printed, and an interrupt is passed on to the thread.
      Process p = Runtime.getRuntime().exec("gnuplot Gnuplot.gnu");
      p.waitFor();
     }
    catch(Exception e) {
      e.printStackTrace();
      if(e instanceof InterruptedException)
        Thread.currentThread().interrupt();
    }
  }
}
