/*
 * Mutable bean for one user: identity, login, access flags, privilege names and two lists of
 * notification routines, one chosen and one saved.
 */
package br.com.zalnolio.cronos.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as shown and edited on screen. Read from the request body with Gson (listaRotina: the
 * routines chosen, empty when the body has none) and returned by detailUser (privilege names and
 * the routines saved for the user).
 */
public class UsuarioDTO {

    private Integer idUsuario;
    private String login;
    private String prefixoUsuario;
    /**
     * Primitive, so an unset value reads as false, while ativo below is boxed and can be null when
     * never given.
     */
    private boolean acessoSistema;
    private Boolean ativo;
    private String tipo;
    private List<String> listaNomePrivilegio;
    /**
     * Starts as an empty list and has no setter, so callers get an empty list rather than null
     * unless reflection-based binding replaces the field; getListaRotina returns this same list,
     * so adding to it changes the user.
     */
    private List<RotinaNotificacaoSistemaDTO> listaRotina = new ArrayList<>();
    /**
     * Unlike listaRotina, this starts null and is only set through setListaRotinaSalva.
     */
    private List<RotinaNotificacaoSistemaDTO> listaRotinaSalva;

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPrefixoUsuario() {
        return prefixoUsuario;
    }

    public void setPrefixoUsuario(String prefixoUsuario) {
        this.prefixoUsuario = prefixoUsuario;
    }

    public boolean isAcessoSistema() {
        return acessoSistema;
    }

    public void setAcessoSistema(boolean acessoSistema) {
        this.acessoSistema = acessoSistema;
    }

    public Boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Null until set; the list is stored and returned as given, not copied.
     */
    public List<String> getListaNomePrivilegio() {
        return listaNomePrivilegio;
    }

    public void setListaNomePrivilegio(List<String> listaNomePrivilegio) {
        this.listaNomePrivilegio = listaNomePrivilegio;
    }

    public List<RotinaNotificacaoSistemaDTO> getListaRotina() {
        return listaRotina;
    }

    public List<RotinaNotificacaoSistemaDTO> getListaRotinaSalva() {
        return listaRotinaSalva;
    }

    public void setListaRotinaSalva(List<RotinaNotificacaoSistemaDTO> listaRotinaSalva) {
        this.listaRotinaSalva = listaRotinaSalva;
    }
}
