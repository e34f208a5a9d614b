/*
 * Reports each snippet that contains the search query to the parser's listener, together with the
 * current page count.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class SearchSnippetListener implements EndTextElementListener {
    final SearchXmlParser parser;

    SearchSnippetListener(SearchXmlParser searchXmlParser) {
        parser = searchXmlParser;
    }

   public void end(String body) {
        int pos;
        String text = org.apache.commons.lang3.StringUtils.strip(body);
        // The match ignores case after surrounding whitespace is stripped; text over 100
        // characters is abbreviated to at most 100, keeping the area near the match.
        if ((pos = text.toLowerCase().indexOf(parser.searchQuery.toLowerCase())) > -1) {
            parser.listener.onResult(parser.pageCount, org.apache.commons.lang3.StringUtils.abbreviate(text, pos, 100));
        }
    }
}
