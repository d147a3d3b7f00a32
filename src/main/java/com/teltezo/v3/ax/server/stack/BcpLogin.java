/*
 * Runs one client login as a challenge-response on top of the Niagara user service, then gates
 * access to application elements by permission. The caller first calls generateChallenge, which
 * stores a single Challenge holding a pseudo-random number and, when a user name is given, that
 * user's PBKDF2 salt. authenticateDigest then checks the client's key against that challenge and
 * records the user. With an empty salt the key is an MD5 digest checked through
 * BUserService.authenticateDigest; otherwise it is a PBKDF2-HMAC-SHA256 key derived from the
 * stored hash. verifyPermission opens an element, and isLogged requires both authentication and an
 * opened element.
 */
package com.teltezo.v3.ax.server.stack;

import com.teltezo.v3.ax.server.services.IPermissionHolder;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.tridium.nre.auth.Pbkdf2HmacSha256;
import com.tridium.nre.auth.SecurityUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import javax.baja.io.Base64;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BPbkdf2HmacSha256PasswordEncoder;
import javax.baja.security.BPermissions;
import javax.baja.security.DigestFactory;
import javax.baja.sys.BComponent;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.ByteArrayUtil;
import javax.baja.util.TextUtil;

public class BcpLogin
{
    /**
     * One issued challenge. An empty salt string marks a challenge issued without a user, and the
     * salt accessors then return "" or null.
     */
    public class Challenge
    {

        private String strChallengeNumber;
        private String hexEncodedSalt;

        public String getChallengeNumber()
        {
            return strChallengeNumber;
        }

        public String getHexEncodedSalt()
        {
            return hexEncodedSalt;
        }

        /**
         * The stored salt is hex text, so "0a0b" becomes the bytes 0x0A 0x0B and then the Base64
         * text "Cgs=".
         */
        public String getBase64Salt()
        {
            if(hexEncodedSalt.equals("")) return "";
            return Base64.encode(ByteArrayUtil.hexStringToBytes(hexEncodedSalt));
        }

        public byte[] getSalt()
        {
            if(hexEncodedSalt.equals("")) return null;
            return ByteArrayUtil.hexStringToBytes(getHexEncodedSalt());
        }

        public String toString()
        {
            return (new StringBuffer("Salt: 0x")).append(getHexEncodedSalt()).append(", Base64=").append(getBase64Salt()).append("  Challenge: ").append(getChallengeNumber()).toString();
        }

        public Challenge(String strChallengeNumber, String saltBase64)
        {
            this.strChallengeNumber = strChallengeNumber;
            this.hexEncodedSalt = saltBase64;
        }
    }

    /**
     * Supplies the digest-path comparison value: the Base64 MD5 of user:password:challenge as text
     * bytes, with no nonce. Any failure yields null.
     */
    class BcpDigestFactory 
        implements DigestFactory
    {

        public byte[] makeDigest(String username, String password)
        {
            byte[] hashedKey = null;
            try
            {
                String hashedPassword = hashDigestPassword(username, password, challenge);
                hashedKey = hashedPassword.getBytes();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            return hashedKey;
        }

        public byte[] getNonce()
        {
            return null;
        }

        private String challenge;

        public BcpDigestFactory(String challenge)
        {
            this.challenge = challenge;
        }
    }

    private Challenge challenge;
    private boolean authenticated;
    private boolean applicationOpened;
    private static final Log log = Log.getLog("bcsv3.prot");

    private IPermissionHolder bcpService;
    private String userName;
    private String applicationName;
    /**
     * Parameter classes for the reflective authenticateDigest lookup, filled lazily by
     * lookupClass.
     */
    static Class userServiceClass;
    static Class stringClass;
    static Class digestFactoryClass;

    /**
     * Debug flags are queried from BcpDatabaseUtil on each call rather than cached.
     */
    public static boolean getDebugChallenge() 
    {
        return BcpDatabaseUtil.isDebugFeatureActive("debugChallenge");
    }

    public static boolean getDebugChallenge1() 
    {
        return BcpDatabaseUtil.isDebugFeatureActive("debugChallenge1");
    }

    public static boolean getDebugChallenge2() 
    {
        return BcpDatabaseUtil.isDebugFeatureActive("debugChallenge2");
    }

    public boolean isAuthenticated()
    {
        return authenticated;
    }

    protected void setAuthenticated(boolean authenticated)
    {
        this.authenticated = authenticated;
    }

    private final boolean isApplicationOpened()
    {
        return applicationOpened;
    }

    private final void setApplicationOpened(boolean applicationOpened)
    {
        this.applicationOpened = applicationOpened;
    }

    public String getUserName()
    {
        return userName;
    }

    protected void setUserName(String name)
    {
        userName = name;
        // a session set before the login is checked for this user now
        if(applicationName != null)
            verifyPermission(applicationName);
    }

    private final Challenge getChallenge()
    {
        return challenge;
    }

    private final void setChallenge(Challenge challenge)
    {
        this.challenge = challenge;
    }

    public boolean isLogged()
    {
        boolean boolLogged = false;
        // authenticateDigest sets the first condition and verifyPermission the second, in either
        // order.
        if(isAuthenticated() && isApplicationOpened())
        {
            boolLogged = true;
        }
        return boolLogged;
    }

    public String generateChallenge()
        throws AuthenticationException
    {
        // Issues a challenge without a user, so no salt is attached and the key must follow the
        // MD5 digest path.
        return generateChallenge("").getChallengeNumber();
    }

    public Challenge generateChallenge(String userName)
        throws AuthenticationException
    {
            // One challenge per instance: setChallenge is only called below and nothing clears it,
            // so a second call always fails, including after a failed login.
            if(getChallenge() != null) 
                throw new AuthenticationException();
            String hexEncodedSalt = "";
            if(!userName.equals(""))
            {

                try
                {
                    // A missing user, a non-PBKDF2 encoder (failed cast) or any other error while
                    // reading the salt all become AuthenticationException, before any challenge is
                    // stored.
                    BPbkdf2HmacSha256PasswordEncoder pbkdf2Hmac = (BPbkdf2HmacSha256PasswordEncoder)BUserService.getService().getUser(userName).getPassword().getPasswordEncoder();
                    hexEncodedSalt = pbkdf2Hmac.getSalt();
                    if(getDebugChallenge())
                    {
                        System.out.println((new StringBuffer("Encoding type: ")).append(pbkdf2Hmac.getEncodingType()).toString());
                        System.out.println((new StringBuffer("Iterations: ")).append(pbkdf2Hmac.getIterationCount()).toString());
                        String encodedValues[] = TextUtil.split(pbkdf2Hmac.getEncodedValue(), ':');
                        System.out.println((new StringBuffer("Hashed Pwd: 0x")).append(encodedValues[2]).append(", Base64=").append(Base64.encode(ByteArrayUtil.hexStringToBytes(encodedValues[2]))).toString());
                    }
                }
                catch(Exception notValidPassword)
                {
                    throw new AuthenticationException();
                }

        }
        // The challenge number is the decimal text of the next BcpDatabaseUtil.prngNext() value;
        // this exact string is what both verification paths mix into the hash.
        String strChallengeNumber = Long.toString(BcpDatabaseUtil.prngNext());
        Challenge challenge = new Challenge(strChallengeNumber, hexEncodedSalt);
        setChallenge(challenge);
        // In this debug mode a test verification runs against a fixed key and the call then always
        // throws. The challenge stays stored, so this instance can issue no other.
        if(getDebugChallenge2())
        {
            System.out.println(challenge.toString());
            verifyAuthenticationPbkdf2(userName, "allo");
            throw new AuthenticationException();
        }

        return challenge;
    }

    public void authenticateDigest(String userName, String key)
        throws AuthenticationException
    {
        if(getChallenge() == null || getChallenge().getChallengeNumber().equals("")) 
            throw new AuthenticationException();
        // The salt decides the scheme: no salt means the MD5 digest path, and any salt means
        // PBKDF2.
        if(getChallenge().getHexEncodedSalt().equals(""))
        {
            verifyAuthentication(userName, getChallenge().getChallengeNumber(), key);
        } else
        {
            verifyAuthenticationPbkdf2(userName, key);
        }
        // Reached only when verification returned without throwing; setUserName then rechecks any
        // element opened earlier.
        setAuthenticated(true);
        setUserName(userName);
    }

    private final BUser verifyAuthenticationPbkdf2(String userName, String key)
        throws AuthenticationException
    {
        BUser user = BUserService.getService().getUser(userName);
        if(user == null || !BUserService.getService().canLogin(user))
            throw new AuthenticationException();
        BPbkdf2HmacSha256PasswordEncoder hashedPwd = (BPbkdf2HmacSha256PasswordEncoder)user.getPassword().getPasswordEncoder();
        // The third ':'-separated field is the stored hash in hex, the same field that
        // generateChallenge's debug output labels as the hashed password. It is re-encoded as
        // Base64 with the challenge number appended, so Base64 "Cgs=" and challenge "42" give
        // "Cgs=42".
        String encodedValues[] = TextUtil.split(hashedPwd.getEncodedValue(), ':');
        String strToBeHashed = (new StringBuffer()).append(Base64.encode(ByteArrayUtil.hexStringToBytes(encodedValues[2]))).append(getChallenge().getChallengeNumber()).toString();
        if(getDebugChallenge())
            System.out.println((new StringBuffer("2nd pass input:")).append(strToBeHashed).toString());
        try
        {
            // The client must derive the same key: PBKDF2-HMAC-SHA256 over that string with the
            // challenge's salt, 1000 iterations and a 32-byte output, sent as Base64. The salt
            // comes from the challenge, so it belongs to the user named in generateChallenge.
            byte[] newkey = Pbkdf2HmacSha256.deriveKey(getChallenge().getSalt(), 1000L, strToBeHashed, 32);
            if(getDebugChallenge())
                System.out.println((new StringBuffer("Final key:")).append(Base64.encode(newkey)).append(", provided:").append(key).toString());
            // Compared as Base64 text through SecurityUtil.equals; a mismatch or any derivation
            // error falls through to the exception below.
            if(SecurityUtil.equals(Base64.encode(newkey), key))
                return user;
        }
        catch(Exception cne)
        {
            if(log.isTraceOn())
                cne.printStackTrace();
        }
        throw new AuthenticationException();
    }

    private final BUser verifyAuthentication(String userName, String challenge, String key)
        throws AuthenticationException
    {

            // The client key is compared as the bytes of its text, matching BcpDigestFactory,
            // which also returns the text bytes of its Base64 digest.
            DigestFactory digestFactory = new BcpDigestFactory(challenge);
            BUser buser = authenticateDigest(userName, digestFactory, key.getBytes());
            return buser;

    }

    /**
     * Calls BUserService.authenticateDigest(String, DigestFactory, byte[]) through reflection and
     * returns the user it yields. If that service method itself throws, the
     * InvocationTargetException ends in AuthenticationException with no retry. Any other failure,
     * such as the method not being found, falls back to computing the digest here from the user's
     * stored password string, recording success or failure on the user and in the login audit.
     */
    private final BUser authenticateDigest(String userName, DigestFactory digestFactory, byte digest[])
        throws AuthenticationException
    {
        BUserService userService = BUserService.getService();
        try
        {
            Method authenticateDigest;
            if (userServiceClass == null) userServiceClass = lookupClass("[Ljavax.baja.user.BUserService;", false);

            if (stringClass == null) stringClass = lookupClass("[Ljava.lang.String;", false);
            if (digestFactoryClass == null) 
                digestFactoryClass = lookupClass("[Ljavax.baja.security.DigestFactory;", false);

            // digest.getClass() is byte[].class, so the lookup asks for this exact three-parameter
            // signature.
            authenticateDigest = userServiceClass.getMethod("authenticateDigest", new Class[] {
                stringClass, 
                digestFactoryClass, digest.getClass()
            });
            Object retval = authenticateDigest.invoke(userService, new Object[] {
                userName, 
                digestFactory, digest
            });
            return (BUser)retval;
        }
        catch(Exception e)
        {
            if(e instanceof InvocationTargetException) {}
            else
            try
            {
                BUser user = userService.getUser(userName);
                if(user != null && userService.canLogin(user))
                {
                    String key = user.getPassword().getString();
                    byte myDigest[] = digestFactory.makeDigest(userName, key);
                    if(ByteArrayUtil.equals(myDigest, digest))
                    {
                        user.authenticateOk(userService);
                        userService.auditLoginAttempt(true, user, null);
                        return user;
                    } else
                    {
                        user.authenticateFailed(userService);
                        userService.auditLoginAttempt(false, user, null);
                    }
                }
            }
            catch(Exception ignored) { }
            // Every path that doesn't return a user ends here, including a mismatched digest after
            // its failure has been recorded.
            throw new AuthenticationException();
        }
    }

    /**
     * Records elementId so that setUserName can recheck it later. Before any user name is set
     * every element opens; afterwards the user's permissions on the element decide.
     */
    public boolean verifyPermission(String elementId)
    {
        applicationName = elementId;
        if(isEnabledPermissions()) {
            setApplicationOpened(verifyPermission(BUserService.getService().getUser(getUserName()), elementId));
        }
        else {
            setApplicationOpened(true);
        }
        return isApplicationOpened();
    }

    private final boolean verifyPermission(BUser bcpuser, String elementId)
    {
        // Elements are looked up in the service's wizard settings by their slot-escaped id, and an
        // element with no entry is allowed. Otherwise the user's permissions on that component
        // must include everything in its requiredPermissions property.
        BComponent bComponent = (BComponent)bcpService.getWizardSettings().get(SlotPath.escape(elementId));
        if(bComponent == null) return true;

        BPermissions permissions = (BPermissions)bComponent.get("requiredPermissions");
        return bComponent.getPermissions(bcpuser).has(permissions);
    }

    private final boolean isEnabledPermissions()
    {
        boolean boolEnabled = false;
        if(getUserName() != null)
            boolEnabled = true;

        return boolEnabled;
    }

    public static String hashDigestPassword(String userName, String password, String challenge)
        throws Exception
    {
        // For example, user "u", password "p" and challenge "42" hash the text "u:p:42". Its bytes
        // use the platform default charset, and the MD5 result is returned as Base64 text.
        String strToBeHashed = (new StringBuffer()).append(userName).append(':').append(password).append(':').append(challenge).toString();
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest = (MessageDigest)messageDigest.clone();
        messageDigest.reset();

        String hashedKey = Base64.encode(messageDigest.digest(strToBeHashed.getBytes()));
        return hashedKey;
    }

    // Loads the named class; unless isComponentType is set, returns the component type of the array class.
    static Class lookupClass(String name, boolean isComponentType)
    {
        try 
        {
            final Class c;
            // For example, "[Ljavax.baja.user.BUserService;" loads the array class, and with
            // isComponentType false this yields BUserService.class.
            c = Class.forName( name );
            if( isComponentType )
                return c;
            else 
                return c.getComponentType();
        }
        catch( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }



    public BcpLogin()
    {
    }

    /**
     * bcpService supplies the wizard settings read by verifyPermission; the no-argument
     * constructor leaves it null.
     */
    public BcpLogin(IPermissionHolder bcpService)
    {
        this.bcpService = bcpService;
    }

}
