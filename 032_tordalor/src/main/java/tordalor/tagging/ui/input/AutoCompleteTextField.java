package tordalor.tagging.ui.input;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * Autocompleting text field
 * <p>
 * Updates input while typing. Can show selection popup if linked to a AutoCompleteComboBox-instance.
 *
 */
public class AutoCompleteTextField extends JTextField {
    
    private static final Logger LOGGER = Logger.getLogger(AutoCompleteTextField.class);

    private static final long serialVersionUID = 2377242960877103897L;

    /**
     * Entries are matched in list order, so the first entry that fits the typed prefix is the
     * completion offered. The list is held as passed in.
     */
    private List<String> dataList;
    
    private boolean isCaseSensitive = false ;
    /**
     * Strict fields reject input with no matching entry and keep the previous completion.
     * Non-strict fields insert unmatched text unchanged.
     */
    private boolean isStrict;
    
    private AutoCompleteComboBox autoComboBox = null;
    
    /**
     * Creates a strict autocompleting textfield with no popup menu. 
     * @param values
     */
    public AutoCompleteTextField(List<String> values) {
    	this.isStrict = true;
        if(values ==null){
            throw new IllegalArgumentException("values can not be null");
        }
        this.dataList = values;
        init();
    }
    
    /**
     * Creates a non-strict autocompleting textfield with a popup menu. Updates content of AutoCompleteComboBox-instance while typing. 
     * @param values
     * @param autoComboBox
     */
    public AutoCompleteTextField(List<String> values, AutoCompleteComboBox autoComboBox) {
    	this.isStrict = false;
        if(values ==null){
            throw new IllegalArgumentException("values can not be null");
        }
        this.dataList = values;
        this.autoComboBox = autoComboBox;
        // The combo box stays hidden until insertString finds a first match.
        this.autoComboBox.setVisible(false);
        init();
    }
    
    /**
     * Initialize
     */
    private void init(){
        // The document is installed before setText, so the initial text also goes through the
        // autocompleting replace.
        setDocument(new AutoDocument());
        // A strict field starts with the first entry. An empty list leaves it blank.
        if(this.isStrict && dataList.size()>0){
            setText(dataList.get(0));  
        }
    }
    
    /**
     * Decides whether there is a match or not
     * @param s
     * @return
     */
    private String getMatch(String s){
    	
        // Null entries are skipped. An empty prefix matches the first non-null entry.
        for (int i=0; i<dataList.size(); i++){
            String str = dataList.get(i);
            if (str!=null){                  
                if (!this.isCaseSensitive && str.toLowerCase().startsWith(s.toLowerCase()))
                    return str;
                else if(this.isCaseSensitive && str.startsWith(s))
                    return str;
            }
        }
        return null ;
    }
    
    /**
     * The document implementation
     *
     */
    class AutoDocument extends PlainDocument {

        private static final long serialVersionUID = 8050547523630905539L;
        
        private int begin = 0;
        private List<Integer> begins = new ArrayList<Integer>();
        
        @Override
        public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        	LOGGER.debug("Call replace");
            // Replace with null or empty text leaves the document unchanged, so deletions reach
            // the document only through remove.
            if(text==null || "".equals(text)){
            	LOGGER.debug("doing nothing, too");
            }else{
                // super.remove skips the overridden remove, which would rebuild the whole text
                // from a match.
                super.remove(offset, length);
                insertString(offset, text, attrs);
            }
        }
        
        @Override
        public void insertString(int offset, String inputString, AttributeSet attrs) throws BadLocationException {
        	LOGGER.debug("Hier: " + offset + " " + inputString);
            
            if(inputString==null || "".equals(inputString)){
            	LOGGER.debug("doing nothing");
            }else{
                //find begin and end of text
                int begin = getTextStart(inputString, offset);   
                // End is the index of the last inserted character. For example, offset 3 and "ab"
                // give 4.
                int end = offset + inputString.length() - 1;
                
                LOGGER.debug("begin is now " + begin);
            
                // This is the part of the current word that lies before the insertion point. Only
                // this word is completed, and earlier words stay as typed.
                String s1 = getText(begin, offset - begin);
                LOGGER.debug("s1 is " + s1);
                
                String s2 = getMatch(s1+inputString);
                LOGGER.debug("s2 is " + s2);
                // With no match, the completion of the previous text is kept and end moves back by
                // one. For one typed character at offset 3, end becomes 2, so the selection starts
                // at 3 and the rejected character is not kept.
                if (AutoCompleteTextField.this.isStrict && s2==null){
                    s2 = getMatch(s1);
                    end=end-1;
                    if (s2==null){
                        return;
                    }
                }else if(!AutoCompleteTextField.this.isStrict && s2 == null){
                    super.insertString(offset, inputString, attrs);
                    return;                     
                }
                if(autoComboBox!=null && s2!=null){
                    autoComboBox.setVisible(true);
                    autoComboBox.setSelectedValue(s2);
                    // setVisible alone does not make the box showing, so the popup opens only when
                    // it is actually on screen.
                    if(autoComboBox.isShowing()){
                    	autoComboBox.showPopup();
                    }
                }
                // The current word is replaced by the completion plus a space. For "a" and list
                // ["abc"], typing "b" at offset 1 gives "abc " with "c " selected (2..4).
                updateContent(s2+" ",attrs,end,begin);
            }
        }
        
        

        public int getCurrentPosition() {
            return getCaret().getDot();
        }
        
        /**
         * The search runs from the character before the insertion point, so a typed space closes
         * the current word. Other insertions at offset 0 or 1 start at 0.
         */
        public int getTextStart(String inputString, int offset) throws BadLocationException {
        	
        	
        	int begin=0;
        	if (inputString.equals(" ")){
        		begin = getTextStart(this,offset-1);
        	}
        	
        	else if(offset>1){
        		begin = getTextStart(this,offset-1);
        	}
        	else{
        		begin=0;
        	}
			return begin;
		}



		public void updateContent(String s2, AttributeSet attrs,int end ,int begin) throws BadLocationException {
        	LOGGER.debug("Updating: " + s2 + " " + end + " " + begin);
			// Only the word from begin is replaced: the text from the next space on stays, and
			// that space takes the place of the one added to the completion.
			int tail = getText(0, getLength()).indexOf(' ', begin);
			tail = tail < 0 ? 0 : getLength() - tail;
			if (tail > 0) {
				s2 = s2.trim();
			}
			// The super calls avoid re-entering the overridden remove and insertString.
			super.remove(begin, getLength()-begin-tail);
			super.insertString(begin, s2, attrs);
            // The auto-completed tail is selected, so the next keystroke overwrites it. If nothing
            // was added beyond the input, nothing is selected.
            if(end < getLength()-tail){
            	AutoCompleteTextField.this.setSelectionStart(end+1);
            	AutoCompleteTextField.this.setSelectionEnd(getLength()-tail);
            }
				
		}

		/**
		 * returns the position, where the text starts
		 * @param doc the document to extract from
		 * @param startIndex the position to search backwards from
		 * @throws BadLocationException 
		 */
		private int getTextStart(AutoDocument doc, int startIndex) throws BadLocationException{
        	// The search runs backwards and returns the index after the nearest space, or 0.
        	if(doc.getText(startIndex, 1).equalsIgnoreCase(" ")){
        		return startIndex+1;
        	}else if(startIndex>0){
        		return getTextStart(doc,startIndex-1);
        	}
        	return 0;
			
		}

		@Override
        public void remove(int offs, int len) throws BadLocationException {
            // The completed tail begins at the selection start, so stepping back one character
            // shortens the typed prefix. For "abc " with the selection from 2, csp is 1 and the
            // prefix is "a".
            int csp = AutoCompleteTextField.this.getSelectionStart();
            if (csp > 0) {
            	csp--;
			}
           
            // Matching uses the whole text from 0, not only the current word. An empty prefix
            // matches only in a strict field, so a non-strict field can be emptied.
            String matched = csp > 0 || AutoCompleteTextField.this.isStrict ? getMatch(getText(0, csp)) : null;
            // The text from the first space after the removed part on stays and is not selected.
            int tail = getText(0, getLength()).indexOf(' ', offs + len);
            tail = tail < 0 ? 0 : getLength() - tail;
            // Otherwise offs and len are ignored, and the text before the tail becomes the full match.
            if(AutoCompleteTextField.this.isStrict || matched!=null){
                super.remove(0, getLength() - tail);
                super.insertString(0, matched, null);  
            }else{
                super.remove(offs, len);                
            }
            
            if(autoComboBox!=null && matched!=null){         
                autoComboBox.setSelectedValue(matched);
            }
            try {
            	AutoCompleteTextField.this.setSelectionStart(csp); 
            	AutoCompleteTextField.this.setSelectionEnd(getLength() - tail);
			} catch (Exception e) {
			}
        }

		private void removeBlanks() throws BadLocationException {
			int currentLength = getLength();
			while (currentLength >=0) {
				String current = getText(currentLength, 1);
				if (current.equals(" ")) {
					String before = getText(0, currentLength - 1);
					AutoCompleteTextField.this.setText(before);
					currentLength--;
				}
			}
			
		}
    }
    
    @Override
    public Document getDocument() {
        return super.getDocument();
    }
    
    @Override
    public void replaceSelection(String content) {
        AutoDocument doc = (AutoDocument)getDocument();
        if(doc!=null){
            try {
                // Dot and mark are ordered because a selection can be made in either direction.
                int p0 = Math.min(getCaret().getDot(),getCaret().getMark());
                int p1 = Math.max(getCaret().getDot(),getCaret().getMark());
                doc.replace(p0, p1 - p0, content, null);
            } catch (Exception e) {}
        }
    }

    public boolean isCaseSensitive() {
        return isCaseSensitive;
    }

    public void setCaseSensitive(boolean isCaseSensitive) {
        this.isCaseSensitive = isCaseSensitive;
    }

    public boolean isStrict() {
        return isStrict;
    }

    public void setStrict(boolean isStrict) {
        this.isStrict = isStrict;
    }

    public List<String> getDataList() {
        return dataList;
    }

    /**
     * The current text is not re-checked against the new list.
     */
    public void setDataList(List<String> values) {
        if(values ==null){
            throw new IllegalArgumentException("values can not be null");
        }
        this.dataList = values;
    }

}
