/*
 * Serves search suggestions as a read-only content provider. URIs under one authority map to codes
 * 0 to 3. Only suggestion queries (code 2) build a cursor, from searchMusic.searchTracks on the
 * typed words; other codes return null, and insert, update and delete throw. Between calls it
 * keeps the previous query and its last word, and it searches that word again before searching the
 * new text.
 */
package com.pellatia.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class musicProvider extends ContentProvider {

      /**
       * Maps music to 0, music/<number> to 1, search_suggest_query and its children to 2, and
       * search_suggest_shortcut and its children to 3; any other path matches nothing.
       */
      private static final UriMatcher URI_MATCHER;
      private static String authority = "com.pellatia.utils.musicProvider";
      /**
       * Result limit passed to every searchTracks call.
       */
      private int limit = 10;
      /**
       * Starts empty rather than null, so the search branch runs on the very first query.
       */
      private String lastQuery = "";
      /**
       * Last token of the previous query, or null if that query had no tokens.
       */
      private String lastWord = null;
      @Override
      public boolean onCreate() 
      {
              // Nothing to set up; true reports a successful load.
              return true;
      }
      
      @Override
      public String getType(Uri uri) 
      {
              
    	  // Codes 0 and 2 get dir types and codes 1 and 3 get item types; any other URI throws.
    	  switch (URI_MATCHER.match(uri)) {
	          case 0:
	                  return "vnd.android.cursor.dir/vnd.pellatia.utils";
	          case 1:
	                  return "vnd.android.cursor.item/vnd.pellatia.utils";
	          case 2:
	                  return "vnd.android.cursor.dir/vnd.android.search.suggest";
	          case 3:
	                  return "vnd.android.cursor.item/vnd.android.search.suggest";
	          default:
	                  throw new IllegalArgumentException("Unknown URL " + uri);
    	  }
      }

      @Override
      public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
      {
              // Read-only provider: every write operation is rejected.
              throw new UnsupportedOperationException();
      }

      @Override
      public Uri insert(Uri Uri, ContentValues values) 
      {
              throw new UnsupportedOperationException();
      }

      @Override
      public int delete(Uri uri, String selection, String[] selectionArgs) 
      {
              throw new UnsupportedOperationException();
      }

      @Override
      public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) 
      {
              Cursor cursor = null;
              switch (URI_MATCHER.match(uri)) {
              // Codes 0 and 2 both need selectionArgs, but only code 2 builds a cursor.
              case 0:   
                      if (selectionArgs == null) 
                      {
                              throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                      }
                      break;
              case 1:
                      break;
              case 2:
                      if (selectionArgs == null) {
                              throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                      }
                      // The first selection argument is the typed text.
                      cursor = searchQuery(selectionArgs[0].toString());
                      break;
              case 3:
                      break;
              default:
                      throw new IllegalArgumentException("Unknown Uri: " + uri);
              }
              return cursor;
      }
    
      /**
       * Each searchTracks call replaces dbCursor, so the result is the cursor from the last call
       * made. For example, with lastWord "ro" and the query "rock and", it calls mode 0 on "ro",
       * then mode 1 on "rock" and on "and", and returns the cursor for "and".
       */
      private Cursor searchQuery(String query)
      {
    	  Cursor dbCursor = null;
    	  String searchString = null; 
    	  if(lastQuery != null)
    	  {
    		  // A longer query searches every token with mode 1; a query of the same length or
    		  // shorter searches only its last token.
    		  if(query.length()>lastQuery.length())
 
    		  {
    			  if(lastWord != null)
    				  dbCursor = searchMusic.searchTracks(lastWord,0,limit,getContext());
    			  java.util.StringTokenizer tknz = new java.util.StringTokenizer(query);
    			  searchString = null;
    			  while(tknz.hasMoreTokens())
    			  {
    				  searchString = tknz.nextToken();
    				  if(searchString != null)
    					  dbCursor = searchMusic.searchTracks(searchString,1,limit,getContext());
                  	}
    		  }
    		  else
    		  {
    				  // With no tokens, as for a blank query, resetSearch runs and the result is
    				  // the cursor from the last word, or null when there was no last word.
    				  if(lastWord != null)
    					  dbCursor = searchMusic.searchTracks(lastWord,0,limit,getContext());
    				  java.util.StringTokenizer tknz = new java.util.StringTokenizer(query);
    				  searchString = null;
    				  while(tknz.hasMoreTokens())
    				  {
    					  searchString = tknz.nextToken();
    				  }
    				  if(searchString != null)
    					  dbCursor = searchMusic.searchTracks(searchString,1,limit,getContext());
    				  else
    					  searchMusic.resetSearch();
    		  		 }
    			  }
    	  
    	  // Saved after searching so the next call compares against this query; lastWord becomes
    	  // its last token, or null.
    	  lastQuery = query;//update lastQuery
    	  lastWord = searchString; //update lastWord
       	  return dbCursor;       
      }
      
     
    
      /**
       * Registers every path under the authority once, when the class loads.
       */
      static
      {
              Uri.parse("content://" + authority + "/music");
              URI_MATCHER = new UriMatcher(-1);
              URI_MATCHER.addURI(authority, "music", 0);
              URI_MATCHER.addURI(authority, "music/#", 1);
              URI_MATCHER.addURI(authority, "search_suggest_query", 2);
              URI_MATCHER.addURI(authority, "search_suggest_query/*", 2);
              URI_MATCHER.addURI(authority, "search_suggest_shortcut", 3);
              URI_MATCHER.addURI(authority, "search_suggest_shortcut/*", 3);
      }
}
