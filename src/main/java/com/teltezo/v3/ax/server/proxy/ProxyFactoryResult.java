/*
 * Gathers the counters and flags of one proxy point processing run and its verification, then
 * turns them into a localized summary through the shared Lexicon and into error and warning
 * states. The BProcessPointsParameters given to the constructor is asked on every call whether the
 * run is an update, which decides whether a processed point counts as updated or created. Callers
 * increment or set values while processing, then read getResultMessage, isError and isWarning. A
 * general processing error outranks a general verification error, and either one replaces the
 * point counts in the message.
 */
package com.teltezo.v3.ax.server.proxy;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.devices.BProcessPointsParameters;

import javax.baja.log.Log;
import javax.baja.util.Lexicon;

public class ProxyFactoryResult
{
   private String exceptionMessage;
   /**
    * Must not be null, since isUpdate dereferences it and the processed-point methods and the
    * count message all go through isUpdate.
    */
   private BProcessPointsParameters params;

   private String detailMessage;

   private int nbXmlPoints;
   /**
    * Created and updated points are kept apart; only the counter matching the current mode grows.
    */
   private int nbCreatedPoints;
   private int nbUpdatedPoints;
   private int nbProcessingWarningPoints;
   private int nbProcessingErrorPoints;
   private boolean processingGeneralError;
   private int nbVerifiedPoints;
   private int nbVerifyErrors;
   private boolean verifyDuplicateFound;
   private boolean verifyPolicyErrorFound;
   private boolean verifyGeneralError;
   protected static final Log log = Log.getLog("bcsv3.prot");

   public boolean isProcessingGeneralError()
   {
      return processingGeneralError;
   }

   public void setProcessingGeneralError(boolean value)
   {
      processingGeneralError = value;
   }

   public boolean isVerifyDuplicateFound()
   {
      return verifyDuplicateFound;
   }

   public void setVerifyDuplicateFound(boolean verifyDuplicateFound)
   {
      this.verifyDuplicateFound = verifyDuplicateFound;
   }


   public boolean isVerifyPolicyErrorFound()
   {
      return verifyPolicyErrorFound;
   }

   public void setVerifyPolicyErrorFound(boolean verifyPolicyErrorFound)
   {
      this.verifyPolicyErrorFound = verifyPolicyErrorFound;
   }

   public boolean isVerifyGeneralError()
   {
      return verifyGeneralError;
   }

   public void setVerifyGeneralError(boolean value)
   {
      verifyGeneralError = value;
   }

   public int getNbVerifyErrors()
   {
      return nbVerifyErrors;
   }

   public void increaseNbVerifyErrors()
   {
      nbVerifyErrors++;
   }

   public void setNbVerifyErrors(int nbVerifyErrors)
   {
      this.nbVerifyErrors = nbVerifyErrors;
   }   

   public boolean isUpdate()
   {
      return params.isUpdate();
   }

   public int getNbXmlPoints()
   {
      return nbXmlPoints;
   }

   public void setNbXmlPoints(int nbXmlPoints)
   {
      this.nbXmlPoints=nbXmlPoints;
   }

   /**
    * Reads the counter for the current mode, so in update mode with 3 updated and 5 created this
    * returns 3.
    */
   public int getNbProcessedPoints()
   {
      return isUpdate() ? nbUpdatedPoints : nbCreatedPoints;
   }

   public int getNbCreatedPoints()
   {
      return nbCreatedPoints;
   }

   public void increaseNbProcessedPoints()
   {
      if (isUpdate())
         nbUpdatedPoints++;
      else
         nbCreatedPoints++;
   }

   public int getNbUpdatedPoints()
   {
      return nbUpdatedPoints;
   }

   public int getNbProcessingWarningPoints()
   {
      return nbProcessingWarningPoints;
   }

   public void increaseNbProcessingWarningPoints()
   {
      nbProcessingWarningPoints++;
   }   

   public int getNbProcessingErrorPoints()
   {
      return nbProcessingErrorPoints;
   }

   public void increaseNbProcessingErrorPoints()
   {
      nbProcessingErrorPoints++;
   }

   public int getNbVerifiedPoints()
   {
      return nbVerifiedPoints;
   }

   public void increaseNbVerifiedPoints()
   {
      nbVerifiedPoints++;
   }

   public String getExceptionMessage()
   {
      return exceptionMessage;
   }

   public void setExceptionMessage(String exceptionMessage)
   {
      this.exceptionMessage = exceptionMessage;
   }

   public void setNbVerifiedPoints(int nbVerifiedPoints)
   {
      this.nbVerifiedPoints = nbVerifiedPoints;
   }

   public String getDetailMessage()
   {
      return detailMessage;
   }

   public void setDetailMessage(String detailMessage)
   {
      this.detailMessage = detailMessage;
   }

   public String getResultMessage()
   {
      String message = "";

      // The exception message goes only to the trace log here; the user sees just the no-proxy
      // text.
      if (isProcessingGeneralError())
      {
         // This is not a point creation (or update) problem but a
         // general one; no point counts are reported
         log.trace(lex.getText("devices.ErrorReadingProxyFile") + ": " + exceptionMessage);
         message = lex.getText("devices.NoProxyDefined");
      }
      else if (isVerifyGeneralError())
      {
         // The stored exception message is appended after the verification-not-completed text.
         message = lex.getText("devices.verificationNotCompleted") + ": " + exceptionMessage.toString();
      }
      else
      {
         // Errors shown are processing errors plus verification errors: 10 points created with 2
         // processing errors, 1 verify error and no warnings reads as 10, 3 and 0 with the
         // lexicon's words between.
         if (nbXmlPoints > 0)
         {
            // Report processed, error and warning point counts
            message = getNbProcessedPoints() + " " + lex.getText("points") + " " +
                      (isUpdate() ? lex.getText("updated") : lex.getText("created")) + ", " +
                      (getNbProcessingErrorPoints() + getNbVerifyErrors()) + " " + lex.getText("errors") + ", " +
                      getNbProcessingWarningPoints() + " " + lex.getText("warnings");
         }
         else
         {
            // No xml points: report the verification result only
            message = lex.getText("devices.noProxyErrorsFound") + " " + getNbVerifiedPoints() + " " + lex.getText("devices.proxyPointsOfThisDevice");
            // A nonzero verification error count replaces the whole no-errors message instead of
            // being added to it.
            if (getNbVerifyErrors() > 0)
               message = getNbVerifyErrors() + " " + lex.getText("devices.proxyErrorsFound");
         }
      }
      return message;   
   }

   /**
    * Only processing warnings count here; verification adds no warning state.
    */
   public boolean isWarning()
   {
      boolean result = false;
      if (nbProcessingWarningPoints>0)
         result = true;
      return result;
   }

   /**
    * The nbVerifyErrors count alone does not make this true; verification problems count only
    * through the duplicate, policy and general flags.
    */
   public boolean isError()
   {
      boolean result = false;
      if ((nbProcessingErrorPoints>0) || processingGeneralError ||
          verifyDuplicateFound || verifyPolicyErrorFound || verifyGeneralError)
         result = true;
      return result;
   }

   public ProxyFactoryResult(BProcessPointsParameters params)
   {
      this.params = params;
   }
   /**
    * Shares the lexicon held by BcpServerParameters, loaded once with this class.
    */
   private static Lexicon lex=BcpServerParameters.lex;
}
