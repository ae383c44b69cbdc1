<?xml version='1.0' encoding='ISO-8859-1' ?>
<!DOCTYPE helpset
  PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN"
         "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- The general help; the editor's help merges this help set into its own. -->
<helpset version="2.0">
  <title>General Help</title>
  <maps>
    <homeID>general</homeID>
    <mapref location="GeneralMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>GeneralTOC.xml</data>
  </view>
</helpset>
