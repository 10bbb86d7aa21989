/*
 * Writes the STEP graph and a query's plot data to files in the working directory, then checks
 * their line counts and the PNG that Gnu draws from them.
 */
package hamlet.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Talvilin.Syntax.HighlightedDocument;
import dravarix.Gnu;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GraphExportTest {

    static Graph g = Graph.getInstance();

    @BeforeAll
    static void load() {
        g.setMode(HighlightedDocument.STEP_STYLE);
    }

    @Test
    void graphIsWrittenALineAVertexAndEdge() throws Exception {
        g.printVerts();
        g.printEdges();
        List<String> verts = Files.readAllLines(Path.of("verts.txt"));
        List<String> edges = Files.readAllLines(Path.of("edges.txt"));
        assertEquals(9, verts.size());
        // Vertex id 3 sits at line index 4, one past its id.
        assertEquals("3,1,product_definition_formation_with_specified_source", verts.get(4));
        assertEquals(9, edges.size());
        assertEquals("4,5,2,3", edges.get(5));
    }

    @Test
    void queryIsWrittenAndPlotted() throws Exception {
        QueryResult r = g.doSourceQuery("product_definition", 3);
        r.printCloseVertsToFile("close.dat");
        r.printOtherVertsToFile("other.dat");
        r.printQueryVertsToFile("query.dat");
        // With eight STEP vertices and three results there are three close lines, five other lines
        // and one line for the query vertex.
        int[] expected = {3, 5, 1};
        String[] files = {"close.dat", "other.dat", "query.dat"};
        for (int i = 0; i < 3; i++) {
            List<String> lines = Files.readAllLines(Path.of(files[i]));
            assertEquals(expected[i], lines.size(), files[i]);
            // Each line is three tab-separated numbers, one per mapped dimension; E allows
            // exponent notation.
            for (String line : lines)
                assertTrue(line.matches("[-0-9.E]+\t[-0-9.E]+\t[-0-9.E]+"), line);
        }

        File plot = new File("plot.png");
        // Deleting first makes the size check prove Gnu wrote the plot anew.
        plot.delete();
        new Gnu();
        assertTrue(plot.length() > 0);
    }
}
