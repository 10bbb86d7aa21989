package hamlet.graph;

import com.Talvilin.Syntax.HighlightedDocument;
import dravarix.Gnu;
import java.util.Arrays;

/**
 * Runs the whole flow: load a language's graph, query it with source text, print the results and
 * the first one's source, write the plot files and plot them to plot.png.
 * Arguments: java|step, the number of results, the query text.
 */
public class QueryExample{
    
    public static void main(String[] args){
        
        Graph g = Graph.getInstance();
        g.setMode(args[0].equals("step") ? HighlightedDocument.STEP_STYLE : HighlightedDocument.JAVA_STYLE);
        
        int n = Integer.parseInt(args[1]);
        String query = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        QueryResult r = g.doSourceQuery(query, n);
        
        for(VertQueryInfo vqi : r.getVertQueryInfoList())
            System.out.println(vqi.Vert.getName() + "\t" + vqi.Distance + "\twhat else: " + vqi.getWhatElse() + "\twhat not: " + vqi.getWhatNot());
        
        System.out.println("trim value: " + r.getTrimVal());
        System.out.println(r.getVertQueryInfoList().get(0).Vert.getSource());
        
        r.printCloseVertsToFile("close.dat");
        r.printOtherVertsToFile("other.dat");
        r.printQueryVertsToFile("query.dat");
        new Gnu();
        
    }
    
}
